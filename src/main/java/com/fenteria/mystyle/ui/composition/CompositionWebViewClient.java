/*
 * Keeps the composition's web view inside the app and serves images from local storage. http and
 * ftp requests are answered from the local cache path, or else from the file Downloader returns,
 * with an image MIME type built from the file extension. Every link loads in the same view. A load
 * error stops and clears the view, hides the bars and calls loadWebPage again.
 */
package com.fenteria.mystyle.ui.composition;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.image.Downloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class CompositionWebViewClient extends WebViewClient {
	private final CompositionActivity activity;

	CompositionWebViewClient(CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		view.stopLoading();
		view.clearView();
		activity.hideBars();
		activity.loadWebPage("", "");
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		if(url.startsWith("http://") || url.startsWith("ftp://")) {
			File file = new File(ImageUrlUtils.localCachePath(url));
			if (!file.exists()) {
				file = Downloader.getFile(url);
			}
			if (file != null)
				try {
					return new WebResourceResponse("image/"
							+ ImageUrlUtils.fileExtension(file), "UTF-8",
							new FileInputStream(file));
				} catch (FileNotFoundException e) {
					MobclickAgent.reportError(MApplication.getInstance(), e);
				}
		}
		// Returning null lets the web view fetch the request itself, as for https or when no file
		// is available.
		return null;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
    
}
