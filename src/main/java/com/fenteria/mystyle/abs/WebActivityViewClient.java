/*
 * View client for AbsWebActivity. It shows the progress bar when a page starts and hides it when
 * the page finishes, toggles top_view on shop screens and calls the activity's page hooks. It
 * backs out on a load error and loads links in the same WebView.
 */
package com.fenteria.mystyle.abs;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.util.ToastUtils;

class WebActivityViewClient extends WebViewClient {
    final AbsWebActivity activity;

    WebActivityViewClient(AbsWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!activity.isFinishing()) {
            if (activity.progressBar != null) {
                activity.progressBar.setVisibility(View.GONE);
            }
        }
        // Called even when the activity is finishing.
        activity.onPageLoaded(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        if (!activity.isFinishing()) {
            if (activity.progressBar != null) {
                activity.progressBar.setVisibility(View.VISIBLE);
                if (activity.isShop) {
                    // Shop screens show the overlay on partner URLs and hide it elsewhere; both
                    // paths run on the UI thread.
                    if (url.indexOf(AppConfig.partnerUrl) != -1) {
                        activity.titleView.post(new ShowOverlayRunnable(this));
                    } else {
                        activity.runOnUiThread(new HideOverlayRunnable(this));
                    }
                }
                // Only reached when the activity is not finishing and has a progress bar.
                activity.onPageLoadStarted(view, url, bitmap);
            }
        }
    }

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Log.i("nero", errorCode+":"+description);
		ToastUtils.show2("加载失败");
		// Sets the active flag, then backs out: one step back in web history if there is one,
		// otherwise the screen closes.
		activity.setActive(true);
		activity.onBackPressed();
	}

	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.startsWith("mystyle://")) {
        } else {
            view.loadUrl(url);
        }

        return true;
    }
}
