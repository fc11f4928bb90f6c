/*
 * Runs on the handler's thread after GiftUnpackRunnable has written the gift image, and shows the
 * prepared index page in a full-screen WebView overlay on the activity's decor view. It then posts
 * message 100 with the overlay view, so GiftPopupHandler removes it after 15 seconds.
 */
package com.fenteria.mystyle.ui.commodity;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;

class GiftOverlayRunnable
  implements Runnable
{
  GiftOverlayRunnable(GiftUnpackRunnable outer, String indexPath)
  {
    this.outer = outer;
    this.indexPath = indexPath;
  }
  final GiftUnpackRunnable outer;
  final String indexPath;

  public void run()
  {
    View webViewLayout = View.inflate(this.outer.outer.activity, R.layout.vw_message_web, null);

    webViewLayout.setEnabled(false);
    WebView webExchange = (WebView)webViewLayout.findViewById(R.id.webview);

    this.outer.outer.configureWebView(webExchange);
    webExchange.loadUrl("file://" + this.indexPath);
    // The title is set only when the unpack job carried one.
    if (this.outer.title != null) {
      TextView titleView = (TextView)webViewLayout.findViewById(16908308);
      titleView.setText(this.outer.title);
    }
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);


    this.outer.outer.rootView.addView(webViewLayout, params);

    // Message 100 carries this exact view as obj, and handleMessage removes that view and no
    // other.
    Message m = this.outer.outer.obtainMessage(100, webViewLayout);

    this.outer.outer.sendMessageDelayed(m, 15000L);
  }
}
