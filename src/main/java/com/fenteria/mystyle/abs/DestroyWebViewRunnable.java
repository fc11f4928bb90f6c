/*
 * Runs after AbsWebActivity.onDestroy to destroy the hidden WebView; an exception from destroy is
 * printed and does not propagate out of the delayed task.
 */
package com.fenteria.mystyle.abs;

import android.webkit.WebView;

class DestroyWebViewRunnable implements Runnable {
    final AbsWebActivity activity;
    final WebView webView;

    DestroyWebViewRunnable(AbsWebActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void run() {
        try {
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
