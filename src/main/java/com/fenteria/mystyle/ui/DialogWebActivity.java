/*
 * Shows a web page in a dialog-style activity: touches that reach the activity itself close it,
 * and the page gets a plain WebAppInterface bridge under the same name as the other web pages.
 * Login and reload results are handled as in the activity page, and the web cache is fully cleared
 * at most once every five minutes across all instances.
 */
package com.fenteria.mystyle.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.fenteria.mystyle.abs.AbsWebActivity;
import com.fenteria.mystyle.abs.WebAppInterface;

public final class DialogWebActivity extends AbsWebActivity {

    private WebAppInterface jsBridge;

    /**
     * Static, so it persists across instances for the life of the process; starting at 0 makes the
     * first configureWebView always do a full clear.
     */
    private static long lastCacheClearTime = 0;

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void configureWebView() {
        super.configureWebView();
        webView.addJavascriptInterface(jsBridge = new WebAppInterface(this), "fenteriaActivityLocal");

        // keep the web cache for five minutes after a full clear
        long now = System.currentTimeMillis();
        // Example: after a full clear at time t, reopening at t + 120000 ms (under 300000) runs
        // clearCache(false), which leaves disk files; reopening at t + 360000 ms clears them too
        // and resets the timestamp.
        if (now - lastCacheClearTime < 300000L)
            webView.clearCache(false);
        else {
            webView.clearCache(true);
            lastCacheClearTime = now;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    setActive(true);
                    jsBridge.loginJudgment();
                    break;
                case 23414:
                    // current page reload
                    webView.reload();
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches no view consumed, so touches outside the
        // page's views close the dialog.
        finish();
        return true;
    }

}
