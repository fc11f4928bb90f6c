/*
 * Shows a cached zip gift page full-screen over the activity window with the given title, posted
 * by GiftPopupHandler.showGift. It shares WebView setup through configureWebView and sends message
 * 100 so the handler removes the overlay after 20 seconds, five more than the unpack overlay.
 */
package com.fenteria.mystyle.ui.commodity;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenteria.mystyle.R;

class WebOverlayRunnable
  implements Runnable
{
  WebOverlayRunnable(GiftPopupHandler outer, String path, String title)
  {
    this.outer = outer;
    this.path = path;
    this.title = title;
  }
  final GiftPopupHandler outer;
  final String path;
  final String title;

  public void run()
  {
    View theView = View.inflate(this.outer.activity, R.layout.vw_message_web, null);
    WebView webView = (WebView)theView.findViewById(R.id.webview);

    this.outer.configureWebView(webView);

    String url = "file://" + this.path;
    webView.loadUrl(url);

    TextView titleView = (TextView)theView.findViewById(16908308);
    // Unlike GiftOverlayRunnable, this sets the title even when it is null.
    titleView.setText(this.title);

    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.outer.rootView.addView(theView, params);

    Message m = this.outer.obtainMessage(100, theView);
    this.outer.sendMessageDelayed(m, 20000L);
  }
}
