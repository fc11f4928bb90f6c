/*
 * Methods the page's JavaScript can call on an AbsWebActivity: going back, checking login and
 * starting song selection. The WebView calls them off the UI thread, so loginJudgment posts its
 * page call with runOnUiThread.
 */
package com.fenteria.mystyle.abs;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.ui.song.SelectSongsActivity;
import com.fenteria.mystyle.utils.DialogUtils;

public class WebAppInterface {
    final AbsWebActivity activity;

    public WebAppInterface(AbsWebActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void goBack() {
        if (activity.webView.canGoBack()) {
        	activity.webView.goBack();
        } else {
            // With no web history left, the screen sets its active flag and closes.
            activity.setActive(true);
            activity.finish();
        }
    }

    /* 登录回调 */
    @JavascriptInterface
    public void loginJudgment() {
        // Only when the login check fails is the page's enter-name step called.
        if (!DialogUtils.checkLogin(activity)) {
            activity.runOnUiThread(new JumpEnterNameRunnable(this));
        }
    }

    @JavascriptInterface
    public void recordedSongs(String info) {
        String[] infArray;
        // For example, 1@#@t9@#@Spring splits into three parts and goes to the overload, which
        // stores t9@#@Spring in activityTagAndName; any other form opens the selection without
        // touching that value.
        if (info.contains("@#@")) {
            infArray = info.split("@#@");
            if (infArray.length == 3) {
                recordedSongs(infArray[0], infArray[1], infArray[2]);
                return;
            }
        }
        AppConfig.initialTabIndex = 0;
        AppConfig.carMode = false;
        // The result comes back to the activity's onActivityResult with this request code.
        activity.startActivityForResult(new Intent(activity, SelectSongsActivity.class),
                23414);
    }

    @JavascriptInterface
    public void recordedSongs(String isSoloSing, String activityTag, String activityName) {
        AppConfig.initialTabIndex = 0;
        AppConfig.carMode = false;
        AppConfig.activityTagAndName = activityTag + "@#@" + activityName;
        activity.startActivityForResult(new Intent(activity, SelectSongsActivity.class),
                23414);
    }
}
