/*
 * Hosts a WebView that shows the page named by the "url" intent extra, with Cancel and Agree
 * buttons in the title bar; Agree opens KGodSkillListActivity. init finds the views, then
 * initWebView sets up two clients. The chrome client tracks titles, shows progress, hosts
 * full-screen custom views, shows JS alerts as toasts and handles file choosers. The view client
 * loads links in place, toggles the title bar for shop pages and leaves on load errors. A file
 * chooser request opens a camera/album menu, and the photo PhotoManager returns goes back through
 * whichever pending upload callback is set. Received titles are kept in list and map_title so
 * goBack can restore the previous title.
 */
package com.fenteria.mystyle.ui.kgod;

import com.fenteria.mystyle.config.AppConfig;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.song.SelectSongsActivity;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.dialog.ContextMenuDialog;
import com.obtazo.library.manager.PhotoManager;
import com.obtazo.library.util.InputMethodUtil;
import com.obtazo.library.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 审请为K神的条款  
 */
public class KGodWebViewActivity extends FenteriaActivity implements View.OnLongClickListener, DownloadListener, PhotoManager.OnGetPhotoListener {
    /**
     * This name is removed from the WebView in finish.
     */
    protected final static String JS_NAME = "fenteriaActivityLocal";
    protected TextView btn_title_right;
    /**
     * Holds URLs in the order their titles arrived, newest at index 0. goBack pops from the front.
     */
    private ArrayList<String> list = new ArrayList<String>();
    /**
     * Maps each URL to the last title received for it.
     */
    private HashMap<String, String> map_title = new HashMap<String, String>();
    protected ProgressBar progressBar;
    /**
     * Non-null while a full-screen custom view is shown. It is cleared once onCustomViewHidden has
     * been called.
     */
    protected WebChromeClient.CustomViewCallback myCallback;
    protected WebView webView;
    private PhotoManager photoManager;
    protected View videoView;
    /**
     * The single-Uri upload callback, set by the openFileChooser overloads.
     */
    private ValueCallback<Uri> mUploadMsg;
    private TextView txtTitle;
    /**
     * The Uri-array upload callback, set by onShowFileChooser. At most one of the two callbacks is
     * answered per photo or cancel.
     */
    private ValueCallback<Uri[]> mUploadMsg2;
    protected ImageView ivSkip;
    /**
     * Set only from the "isShop" extra. It switches on the title bar toggling in onPageStarted.
     */
    private boolean isSepcailShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_kgod_apply);
        init();
        // The launch intent goes through the same path as later intents. This must run after init,
        // because it uses txtTitle and webView.
        onNewIntent(getIntent());
    }

    protected void init() {
        ((TextView) findViewById(R.id.btn_title_left)).setText("取消");
        setBtnTitleRightText("同意");
        ((TextView) findViewById(R.id.btn_title_right)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        webView = (WebView) findViewById(R.id.webView);
        ivSkip = (ImageView) findViewById(R.id.iv_skip);
        progressBar = (ProgressBar) findViewById(android.R.id.progress);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btn_title_right = (TextView) findViewById(R.id.btn_title_right);
        initWebView();
    }

    @Override
    public void onBtnTitleRightClick(View btn_title_right) {
        // The Agree button replaces this screen with the skill list.
        startActivity(new Intent(this, KGodSkillListActivity.class));
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        // onLongClick returns true, so long presses on the page are consumed and open no selection
        // or context menu.
        webView.setOnLongClickListener(this);
        webView.setLongClickable(false);
        webView.setDownloadListener(this);
        webSettings.setLoadWithOverviewMode(true);
        // Starts at 25% zoom, together with the wide viewport and overview mode set around it.
        webView.setInitialScale(25);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (title != null && txtTitle != null) {
                    txtTitle.setText(title);
                    // Each title received pushes the current URL to the front, so a page that
                    // reports its title twice gets two entries.
                    list.add(0, view.getUrl());
                    map_title.put(view.getUrl(), title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (isFinishing() || progressBar == null) {
                    return;
                }
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
                // If a custom view is already held, this tells its callback it is hidden and
                // returns without showing the new view.
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                    return;
                }
                // The custom view fills the area below titleLay in place of the hidden WebView.
                // Orientation is then left to the sensor until the view is hidden.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.titleLay);
                view.setLayoutParams(layoutParams);
                ViewGroup parent = (ViewGroup) webView.getParent();
                webView.setVisibility(View.GONE);
                parent.addView(view);
                videoView = view;
                myCallback = customViewCallback;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                ToastUtil.showOkToast(message);
                result.confirm();
                return true;
            }

			// These openFileChooser overloads carry no @Override. Each stores the single-Uri
			// callback and opens the camera/album menu.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				Log.i("nero", "openFileChooser2");
				mUploadMsg = uploadMsg;
				showMenu();
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				Log.i("nero", "openFileChooser3:" + acceptType);
				mUploadMsg = uploadMsg;
				showMenu();
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				Log.i("nero", "onShowFileChooser");
				mUploadMsg2 = filePathCallback;
				showMenu();
				return true;
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				Log.i("nero", "openFileChooser1:" + acceptType);
				mUploadMsg = uploadMsg;
				showMenu();
			}
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("mystyle://")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, final String url, final Bitmap favicon) {
                if (isFinishing() || progressBar == null) {
                    return;
                }

                progressBar.setVisibility(View.VISIBLE);
                // 是特价商城
                if (isSepcailShop) {

                    // 特价商品页显示标题栏
                    if (url.indexOf(Constants.SPECAIL_PRODUCT_URL) != -1) {
                        txtTitle.post(new Runnable() {
                            public void run() {
                                findViewById(R.id.titleLay).setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    // 其他页面隐藏标题栏
                    else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                findViewById(R.id.titleLay).setVisibility(View.GONE);
                            }
                        });
                    }
                }


                // Forwards to the protected hook, which does nothing here.
                KGodWebViewActivity.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!isFinishing() && progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                KGodWebViewActivity.this.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i("nero", errorCode + ":" + description);
                ToastUtil.showErrorToast("加载失败");
                setHasFinishAnimation(true);
                KGodWebViewActivity.this.onBackPressed();
            }
        });
    }
    
	private void showMenu() {
		Log.i("nero", "showMenu");
		showMenuDialog(webView);
	}
    
	@Override
	public void onCreateMenuDialog(ContextMenuDialog menu, View v) {
		Log.i("nero", "onCreateContextMenu");
		// Item id 0 is the camera and id 1 is the album; onMemuDialogItemSelected switches on
		// these ids.
		menu.add(0, 0, "拍照");
		menu.add(0, 1, "相册");
	}
	
	@Override
	public void onMemuDialogItemSelected(View v, CharSequence title,
			int groupId, int itemId, int position) {
		// The PhotoManager is created on the first selection, with this activity as the listener
		// that receives onGetPhoto.
		if (photoManager == null) {
			photoManager = new PhotoManager(this);
			photoManager.setOnGetPhotoListener(this);
		}
		switch (itemId) {
		case 0:
			photoManager.cameraGet();
			break;
		case 1:
			photoManager.albumGet();
			break;
		}
	}

	@Override
	public void onMemuDialogCancel(View v) {
		// Answering the pending callback with null ends the chooser request. At most one callback
		// is cleared per call, the single-Uri one first.
		if (mUploadMsg != null) {
			mUploadMsg.onReceiveValue(null);
			mUploadMsg = null;
		}
		else if (mUploadMsg2 != null) {
			mUploadMsg2.onReceiveValue(null);
			mUploadMsg2 = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("nero", "onActivityResult");
		// A result other than RESULT_OK counts as a menu cancel. An OK result is passed, by
		// request code, to the matching PhotoManager finish method.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 60006:
				photoManager.take_picture_finish(data);
				break;
			case 60007:
				photoManager.album_picture_finish(data);
				break;
			case 60008:
				photoManager.cut_picture_finish(data);
				break;
			}
		}
		else {
			onMemuDialogCancel(webView);
		}
	}

	@Override
	public void onGetPhoto(File file, int imageWidth, int imageHeight) {
		Log.i("nero", "onGetPhoto");
		// Only one callback is answered, with the single-Uri form taking precedence, and it is
		// then cleared.
		if (mUploadMsg != null) {
			Uri uri = Uri.fromFile(file);
			mUploadMsg.onReceiveValue(uri);
			mUploadMsg = null;
		}

		else if (mUploadMsg2 != null) {
			Uri uri = Uri.fromFile(file);
			mUploadMsg2.onReceiveValue(new Uri[] { uri });
			mUploadMsg2 = null;
		}
	}

    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    protected void onPageFinished(WebView view, String url) {
    }

    /**
     * 隐藏WebView弹出的可视化界面
     * @return 返回true表示隐藏成功 否则表示不可视或隐藏失败
     */
    protected synchronized boolean hideCustomView() {
        // Returns false when no custom view is shown. Otherwise it notifies the callback, removes
        // the view and shows the WebView again.
        if (videoView == null) {
            return false;
        }
        if (myCallback != null) {
            myCallback.onCustomViewHidden();
            myCallback = null;
        }
        ViewGroup parent = (ViewGroup) webView.getParent();
        parent.removeView(videoView);
        webView.setVisibility(View.VISIBLE);
        videoView = null;
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each extra is applied only if present, so a later intent without "url" keeps the current
        // page.
        if (intent.hasExtra("title")) {
            txtTitle.setText(intent.getStringExtra("title"));
        }
        if (intent.hasExtra("url")) {
            webView.loadUrl(intent.getStringExtra("url"));
        }
        if (intent.hasExtra("isShop")) {
            isSepcailShop = intent.getBooleanExtra("isShop", true);
        }

    }

    @Override
    protected void onDestroy() {
        // The WebView is hidden now and destroyed one second later, after super.onDestroy has
        // returned, with any exception from destroy only printed.
        final WebView webView = this.webView;
        webView.setVisibility(View.GONE);
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 1000L);

        super.onDestroy();
    }

    public class AbsJavascriptInterface {
        @android.webkit.JavascriptInterface
        public void goBack() {
            if (webView.canGoBack()) {
                KGodWebViewActivity.this.goBack();
            } else {
                setHasFinishAnimation(true);
                KGodWebViewActivity.this.finish();
            }
        }
        @JavascriptInterface
        public void loginJudgment(){

            // When no login screen is needed, the page's jumpEnterNamePage function is called with
            // the current user's uid and sessionkey.
            if(!Util.needOpenLogin(KGodWebViewActivity.this)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserInfo user = Constants.getUser();
                        webView.loadUrl("javascript:jumpEnterNamePage('"+user.uid+"','"+user.sessionkey+"')");
                    }
                });
            }
        }
        @JavascriptInterface
        public void recordedSongs(String uids){
            // An argument with exactly three "@#@"-separated parts is split, so "a@#@b@#@c" calls
            // recordedSongs("a","b","c"). Any other value opens SelectSongsActivity without
            // setting activityTagAndName.
            if(uids.contains("@#@")){
                String[] ss = uids.split("@#@");
                if(ss.length == 3){
                    recordedSongs(ss[0], ss[1], ss[2]);
                    return;
                }
            }
            AppConfig.initialTabIndex = 0;
            AppConfig.carMode = false;
            startActivityForResult(new Intent(KGodWebViewActivity.this, SelectSongsActivity.class), 23414);
        }
        @JavascriptInterface
        public void recordedSongs(String uid, String activeUid, String activeName){
            AppConfig.initialTabIndex = 0;
            AppConfig.carMode = false;
            // The second and third parts are joined back with "@#@" for SelectSongsActivity to
            // read from AppConfig.
            AppConfig.activityTagAndName = activeUid+"@#@"+activeName;
            startActivityForResult(new Intent(KGodWebViewActivity.this, SelectSongsActivity.class), 23414);
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes things in order: first a custom view (restoring portrait), then WebView
        // history, then the activity.
        if (hideCustomView()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (webView.canGoBack()) {
            goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 若WebView中可以回退上一个url，则不退出Activity而回退上一个url
     */
    protected void goBack() {
        // After navigating back, the front URL is dropped and the title stored for the new front
        // is shown. If needHideBtnTitleRight is true and one entry remains, the right button is
        // hidden. Any exception here, such as from an empty list, is ignored.
        webView.goBack();
        try {
            list.remove(0);
            if (needHideBtnTitleRight() && list.size() == 1 && btn_title_right != null) {
                btn_title_right.setVisibility(View.INVISIBLE);
            }
            String key = list.get(0);
            String url = map_title.get(key);
            txtTitle.setText(url);
        } catch (Exception e) {

        }
    }

    /**
     * Returns false here, so goBack never hides the right button in this class.
     */
    protected boolean needHideBtnTitleRight() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers pauses JavaScript timers for all WebViews in the process, and onResume
        // resumes them.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
        InputMethodUtil.hideInputMethod();
    }

    @Override
    public void finish() {
        // Removes the script name and detaches the photo listener before finishing, so no further
        // calls reach this activity.
        webView.removeJavascriptInterface(JS_NAME);
        if (photoManager != null) {
			photoManager.setOnGetPhotoListener(null);
		}
        super.finish();
    }


    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    	setHasFinishAnimation(true);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        String oldUrl = getIntent().getStringExtra("url");
        if (url.equals(oldUrl)) {
            finish();
        }
    }

}
