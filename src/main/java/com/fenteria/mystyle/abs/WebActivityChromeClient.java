/*
 * Chrome client for AbsWebActivity. It turns page alerts into long toasts, drives the progress
 * bar, and records titles and URLs for back navigation. It also shows full-screen custom views
 * below top_view, letting the sensor set the orientation until exitCustomView returns to portrait.
 */
package com.fenteria.mystyle.abs;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.fenteria.mystyle.R;
import com.obtazo.library.util.ToastUtils;

class WebActivityChromeClient extends WebChromeClient {
    final AbsWebActivity activity;

    WebActivityChromeClient(AbsWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHideCustomView() {
        activity.exitCustomView();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        ToastUtils.showLong(message);
        // Confirming lets the page's alert call return, and returning true keeps the default
        // dialog from showing.
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress updates stop once the activity is finishing.
        if (!activity.isFinishing()) {
            if (activity.progressBar != null) {
                activity.progressBar.setProgress(newProgress);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (title == null) {
            return;
        } else if (activity.titleView != null) {
            activity.titleView.setText(title);
            // Each title pushes the current URL to the front of the history, so the same URL can
            // appear more than once.
            activity.urlHistory.add(0, view.getUrl());
            activity.titleByUrl.put(view.getUrl(), title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is shown at a time; a second one is dismissed at once.
        if (activity.customViewCallback != null) {
            callback.onCustomViewHidden();
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // These are RelativeLayout params, so the web view's parent must be a RelativeLayout for
        // the view to sit below top_view.
        params.addRule(RelativeLayout.BELOW, R.id.top_view);
        view.setLayoutParams(params);

        ViewGroup webParent = ((ViewGroup) activity.webView.getParent());
        activity.webView.setVisibility(View.GONE);
        webParent.addView(view);
        activity.customView = view;
        activity.customViewCallback = callback;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
