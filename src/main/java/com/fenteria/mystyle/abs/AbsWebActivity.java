/*
 * Base web screen. onCreate optionally starts the proxy, sets the layout, binds the views and
 * configures the WebView with WebActivityChromeClient and WebActivityViewClient. It then passes
 * the launch intent through onNewIntent, which applies the title, url and isShop extras. The two
 * clients write back into this activity's fields: progress, title, URL history, the shop overlay
 * and any full-screen custom view. Back first leaves a custom view, then steps back in web
 * history, and only then closes the screen; onDestroy hides the WebView and destroys it a second
 * later.
 */
package com.fenteria.mystyle.abs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.utils.DialogUtils;
import com.d.a.proxy.ProxyController;

import java.util.ArrayList;
import java.util.HashMap;

public class AbsWebActivity extends AbsBaseActivity implements View.OnLongClickListener, DownloadListener {

    /**
     * Set by WebActivityChromeClient.onShowCustomView and cleared by exitCustomView; a non-null
     * customView means the web view is hidden behind it.
     */
    protected View customView;
    protected WebChromeClient.CustomViewCallback customViewCallback;


    protected ProgressBar progressBar;
    public WebView webView;
    public ImageView loadingImage;
    public TextView hintView;

    /**
     * Package-private so the clients can set the title.
     */
    TextView titleView;

    /**
     * Read by WebActivityViewClient to show or hide top_view on each page start.
     */
    boolean isShop;
    
    /**
     * Holds the newest URL at index 0; onReceivedTitle pushes entries and goBackInWebView pops
     * them, and titleByUrl lets the title be restored after going back.
     */
    ArrayList<String> urlHistory = new ArrayList<String>();
    HashMap<String, String> titleByUrl = new HashMap<String, String>();

    protected void initViews() {
        webView = (WebView) findViewById(R.id.webView);
        loadingImage = (ImageView) findViewById(R.id.loadingImage);
        progressBar = (ProgressBar) findViewById(android.R.id.progress);
        titleView = (TextView) findViewById(R.id.txt_title);
        hintView = (TextView) findViewById(R.id.txt_hint);
        // The hint starts hidden; subclasses decide when to show it.
        hintView.setVisibility(View.INVISIBLE);
        configureWebView();

    }

    protected void onPageLoaded(WebView view, String url) {
    }

    protected void onPageLoadStarted(WebView view, String url, Bitmap bitmap) {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setEnableSmoothTransition(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        // onLongClick returns true, so long presses on the page are consumed here.
        webView.setOnLongClickListener(this);
        webView.setLongClickable(false);
        webView.setDownloadListener(this);
        settings.setLoadWithOverviewMode(true);
        webView.setInitialScale(25);

        webView.setWebChromeClient(new WebActivityChromeClient(this));

        webView.setWebViewClient(new WebActivityViewClient(this));
    }

    /**
     * @return {@code true} if a custom view was showing and has been removed.
     */
    protected synchronized boolean exitCustomView() {

        if (customView != null) {

            if (customViewCallback != null) {
                // Tells the WebView the custom view is gone before the references are dropped.
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }

            // The custom view was added to the web view's parent, so it is removed from there and
            // the web view is shown again.
            ViewGroup webParent = ((ViewGroup) webView.getParent());

            webParent.removeView(customView);
            webView.setVisibility(View.VISIBLE);
            customView = null;

            return true;
        }

        return false;
    }
    
    protected void goBackInWebView() {
    	webView.goBack();
		try {
			// Pops the page being left: history [c, b, a] becomes [b, a], and the title shown is
			// the one stored for b. Any exception, such as from an empty list, is swallowed and
			// the title stays as it was.
			urlHistory.remove(0);
			// With one entry left the hint is hidden, unless a subclass overrides shouldHideHint
			// to return false.
			if (shouldHideHint() && urlHistory.size() == 1) {
					if (hintView != null) {
						hintView.setVisibility(View.INVISIBLE);
					}
			}
			String title = titleByUrl.get(urlHistory.get(0));
			titleView.setText(title);
		} catch (Exception e) {
		}
	}
    
    protected boolean shouldHideHint() {
    	return true;
    }

    @Override
    public void finish() {
        webView.removeJavascriptInterface("fenteriaActivityLocal");
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (exitCustomView()) {
            // Returns to portrait, since showing a custom view switched the orientation to follow
            // the sensor.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (webView.canGoBack()) {
            	goBackInWebView();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The proxy is started before the layout is set and before any page loads.
        if (AppConfig.proxyEnabled) {
            ProxyController.init(AbsWebActivity.this);
            ProxyController.start(this, DialogUtils.getChannel());
        }

        setContentView(R.layout.framework_webview);

        initViews();

        // Runs after initViews, because onNewIntent writes to titleView and webView.
        onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {

        final WebView webView = this.webView;
        // The WebView is hidden now and destroyed 1000 ms later by DestroyWebViewRunnable, posted
        // on the WebView's own queue.
        webView.setVisibility(View.GONE);

        webView.postDelayed(new DestroyWebViewRunnable(this, webView), 1000L);
        super.onDestroy();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Hands the download URL to any app that handles ACTION_VIEW; if that URL is the one this
        // screen was opened with, the screen closes as well.
        setActive(true);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        if (url.equals(getIntent().getStringExtra("url"))) {
            finish();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.hasExtra("title")) {
            titleView.setText(intent.getStringExtra("title"));
        }
        if (intent.hasExtra("url")) {
            webView.loadUrl(intent.getStringExtra("url"));
        }

        if (intent.hasExtra("isShop")) {
            // isShop keeps its current value when the extra is absent.
            isShop = intent.getBooleanExtra("isShop", true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers acts on every WebView in the process, so onResume must resume them.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }
}
