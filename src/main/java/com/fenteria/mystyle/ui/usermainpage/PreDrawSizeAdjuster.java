/*
 * One-shot pre-draw listener that sizes the activity's WebView to a square whose side is the
 * screen width, then reloads the bundled photo.html page.
 */
package com.fenteria.mystyle.ui.usermainpage;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obtazo.library.util.DisplayUtil;

class PreDrawSizeAdjuster implements ViewTreeObserver.OnPreDrawListener {
    final PersonalInfoActivity activity;

    PreDrawSizeAdjuster(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes it run once, even though the layout request below causes
        // another pre-draw pass.
        activity.webView.getViewTreeObserver().removeOnPreDrawListener(this);
        // Both sides are compared with the screen width; on a 1080-wide screen, only a 1080x1080
        // view skips the resize and reload.
        if (activity.webView.getWidth() != DisplayUtil.getScreenWidth()
                || activity.webView.getHeight() != DisplayUtil.getScreenWidth()) {
            ViewGroup.LayoutParams params = activity.webView.getLayoutParams();
            params.height = DisplayUtil.getScreenWidth();
            params.width = DisplayUtil.getScreenWidth();
            activity.webView.requestLayout();
            activity.webView
                    .loadUrl("file:///android_asset/" + "defualt" + "/photo.html");
        }
        return true;
    }
}
