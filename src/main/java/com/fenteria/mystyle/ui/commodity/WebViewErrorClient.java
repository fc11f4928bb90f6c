/*
 * Keeps gift pages inside their own WebView and reports load failures only to the log. SSL errors
 * cancel the load, and every link navigation is loaded into the same view.
 */
package com.fenteria.mystyle.ui.commodity;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewErrorClient extends WebViewClient
{
  WebViewErrorClient(GiftPopupHandler outer)
  {
    this.outer = outer;
  }
  final GiftPopupHandler outer;

  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    Log.i("GiftWebView", "onReceivedError:" + errorCode + ":" + description + ":" + failingUrl);
  }

  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
  {
    handler.cancel();
    Log.i("GiftWebView", "onReceivedSslError:" + error);
  }

  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    view.loadUrl(url);
    // Returning true tells the WebView that this method has handled the URL.
    return true;
  }
}
