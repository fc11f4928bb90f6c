/*
 * Shows an animated photo album in a WebView, either as a published page loaded from a URL with a
 * share button, or as an editor that builds the page locally from the pictures in the shared
 * Constants.list_pics. In edit mode, index.html is read off the UI thread, its @MAIN_JS@
 * placeholder is replaced by the current template script, and the page is loaded from the album
 * folder. The page then calls onLoadCompelte through the fenteriaActivityLocal interface, which
 * pushes the pictures, the music and a start call back into it through javascript: URLs. The
 * photo, music and template buttons open picker activities whose results update this state and
 * reload the page, while the title button moves on to saving or sharing. After start, the activity
 * itself runs as a Runnable that taps the view on a timer while it is resumed.
 */
package com.fenteria.mystyle.ui.photoalbum;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.TemplateModel;
import com.fenteria.mystyle.ui.photoalbum.choosepictures.ImgFileListActivity;
import com.fenteria.mystyle.ui.viewmanager.SharePopupWindow;
import com.fenteria.mystyle.utils.StatusBarUtil;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.util.ToastUtil;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ShowActivity extends FenteriaActivity implements View.OnClickListener, Runnable {

    private String Default_MuBan = "http://template.example/Public/moban/7/main.js?v=1606231812";
    /**
     * Music and lyric defaults, sent to the page and to the save screen until the music picker
     * returns other values.
     */
    private String filePath = "http://template.example/music/ml_152.mp3";
    private String lrcPath = "http://template.example/Public/lyric/music_152.lrc";
    private String name;

    private String shareImageUrl;
    private String html;
    private View rl_bottom;
    private View iv_photo;
    private View iv_music;
    private View iv_muban;
    private WebView webView;
    private SharePopupWindow mSharePopWindow;
    private TemplateModel templateModel;

    /**
     * Set when the music picker is opened and the page is blanked; onStart sees it and reloads the
     * page once on return.
     */
    private boolean musicPause = false;
    /**
     * Whether the timed tap loop should be restarted in onResume; it is set by show mode and by
     * setStart.
     */
    private boolean tapLoop;
    private boolean isShow;
    private String htmlUrl;
    private String pics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.photo_album_show);
        init();
    }

    private void init() {
        // Show mode, chosen by the caller's isShow extra, views a published album by URL;
        // otherwise the activity edits a new album.
        isShow = getIntent().getBooleanExtra("isShow", false);
        webView = (WebView) findViewById(R.id.webView);
        iv_photo = findViewById(R.id.iv_photo);
        iv_music = findViewById(R.id.iv_music);
        iv_muban = findViewById(R.id.iv_muban);
        rl_bottom = findViewById(R.id.rl_bottom);
        initWebView();
        if (isShow) {
            setTitle(getIntent().getStringExtra("title"));
            setBtnTitleRightText("分享");
            shareImageUrl = getIntent().getStringExtra("imageUrl");
            htmlUrl = getIntent().getStringExtra("url");
            webView.loadUrl(htmlUrl);
            rl_bottom.setVisibility(View.GONE);
            mSharePopWindow = new SharePopupWindow(this, SharePopupWindow.ShareType.photoAlbum);
            findViewById(R.id.txtTitle).setOnClickListener(this);
            tapLoop = true;
            // Show mode starts the tap loop one second after load without waiting for the page to
            // call back.
            webView.postDelayed(this,1000);
        } else {
            setTitle("动感影集");
            setBtnTitleRightText("下一步");
            rl_bottom.setVisibility(View.VISIBLE);
            // With no pictures selected there is nothing to build, so the screen closes at once;
            // finish also clears the shared list.
            if (Constants.list_pics.size() == 0) {
                setHasFinishAnimation(true);
                finish();
            } else {
                // Works on its own copy so the picture pickers can change Constants.list_pics
                // until a result is accepted.
                list_pics.addAll(Constants.list_pics);
                findViewById(R.id.txtTitle).setOnClickListener(this);
                initListener();
            }
        }
    }

    private void initWebView() {
        webView.clearCache(true);
        webView.getSettings().setSupportZoom(false);
        // Software layer with a transparent background lets the layout behind the page show
        // through.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(0x00000000);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                ToastUtil.showOkToast(message);
                // Confirming at once means a page alert never blocks its script; the message
                // appears only as a toast.
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (!isFinishing()) {
                    Log.d("webView", "progress:" + newProgress);
                }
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
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d("webView", "webView onReceivedSslError");
                // Cancelling refuses the page on any certificate error, so an HTTPS load with a
                // bad certificate does not display.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d("webView", "onReceivedError  " + errorCode + ":" + description);
                ToastUtil.showErrorToast("加载失败");
                setHasFinishAnimation(true);
                // In edit mode onBackPressed asks for confirmation, so a load error there shows a
                // dialog rather than closing directly.
                onBackPressed();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("webView", "webView onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("webView", "webView onPageFinish");
                super.onPageFinished(view, url);
            }
        });
        // Width is 0 before the first layout pass, so sizing waits for one layout; the listener
        // removes itself so it runs only once.
        if (webView.getWidth() == 0) {
            webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    changeWebViewSize(webView.getWidth(), webView.getHeight());
                }
            });
        } else {
            changeWebViewSize(webView.getWidth(), webView.getHeight());
        }
    }

    /**
     * Resizes the view toward a 9:16 portrait frame using integer division of height by width.
     * 1080x1920 gives 1 and keeps the size; 1080x2400 gives 2, so width becomes 2400*9/16+1 =
     * 1351; 1920x1080 gives 0, so height becomes 1920*16/9+1 = 3414 with topMargin (1080-3414)/2 =
     * -1167.
     */
    private void changeWebViewSize(int width, int heigh) {
        if ((heigh / width) == 1) {
            return;
        } else if ((heigh / width) > 1) {
            int newWidth = heigh * 9 / 16 + 1;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newWidth, heigh);
            webView.setLayoutParams(params);
            webView.requestLayout();
        } else {
            int newHeight = width * 16 / 9 + 1;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, newHeight);
            params.topMargin = (heigh - newHeight) / 2;
            webView.setLayoutParams(params);
            webView.requestLayout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
        if (tapLoop) {
            // Removing before posting keeps only one pending tap run, however many times the
            // activity resumes.
            webView.removeCallbacks(this);
            webView.postDelayed(this, 1000);
        }
    }

    @Override
    protected void onPause() {
        // No taps are sent while the activity is not in front; onResume restarts them if the loop
        // is on.
        webView.removeCallbacks(this);
        super.onPause();
    }

    /**
     * The file is read on a worker thread, and the page load goes back on the UI thread because
     * the WebView may only be used there.
     */
    private void loadLocalHtml() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                html = Util.readFileToString(Constants.getAlbumHtml5Path() + File.separator + "index.html");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
            }
        }).start();
    }

    private String newHtml;

    private void loadData() {
        newHtml = html.replace("@MAIN_JS@", Default_MuBan);
        webView.loadDataWithBaseURL("file://" + Constants.getAlbumHtml5Path() + File.separator, newHtml, "text/html", "UTF-8", null);
    }

    @Override
    public void onBtnTitleRightClick(View v) {
        // Edit mode hands pictures, music, lyric, name and template id (when chosen) to the save
        // screen; its OK result ends this screen too.
        if (!isShow) {
            Intent intent = new Intent(this, SaveAndShareActivity.class);
            intent.putExtra("pics", list_pics);
            intent.putExtra("filePath", filePath);
            intent.putExtra("lyric", lrcPath);
            intent.putExtra("name", name);
            if (templateModel != null) {
                intent.putExtra("templateId", templateModel.uid);
            }
            startActivityForResult(intent, R.id.btn_title_right);
        } else {
            share(htmlUrl, "动感影集", "我在演唱汇制作了一个动感影集［" + getIntent().getStringExtra("title") + "］，快来看看吧～", new UMImage(this, shareImageUrl));
        }
    }

    private void share(String url, String title, String content, UMImage image) {
        // The share text passed on joins title and content with a comma, and title and content are
        // also passed separately.
        mSharePopWindow.shareClick((RelativeLayout) findViewById(R.id.parent_view), url, title + "," + content, image, title, content);
    }

    private void initListener() {
        iv_photo.setOnClickListener(this);
        iv_music.setOnClickListener(this);
        iv_muban.setOnClickListener(this);
        // The page reaches this object by the name fenteriaActivityLocal; the name must match the
        // one removed in finish.
        webView.addJavascriptInterface(new AbsJavascriptInterface(), "fenteriaActivityLocal");
        loadLocalHtml();
    }

    @Override
    public void onClick(final View v) {
        // Disabling the tapped view for 500 ms stops a quick double tap from opening the same
        // picker twice.
        v.setEnabled(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != v) {
                    v.setEnabled(true);
                }
            }
        }, 500);
        switch (v.getId()) {
        case R.id.iv_photo:
            Intent intent = new Intent(this, ImgFileListActivity.class);
            intent.putExtra("flag", true);
            intent.putExtra("isModify", true);
            startActivityForResult(intent, R.id.iv_photo);
            break;
        case R.id.iv_music:
            // The music picker gets this activity's own extras, or an empty bundle if there are
            // none.
            Bundle bundle = getIntent().getExtras();
            if (null == bundle) {
                bundle = new Bundle();
            }
            Intent music_intent = new Intent(this, AlbumMusicListActivity.class);
            music_intent.putExtras(bundle);
            startActivityForResult(music_intent, R.id.iv_music);
            // Loading an empty page stops the album and its music while the picker is open;
            // musicPause makes onStart rebuild it.
            webView.loadData("", "text/html", "UTF-8");
            musicPause = true;
            break;
        case R.id.iv_muban:
            Intent muban_intent = new Intent(this, AlbumTemplateActivity.class);
            startActivityForResult(muban_intent, R.id.iv_muban);
            break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing the flag first means the page is rebuilt only on the first start after the
        // music picker, not on later starts.
        if (musicPause) {
            musicPause = false;
            loadData();
        }
    }

    public void setStart() {
        Log.d("Morgan", "setStart");
        if (webView != null) {
            // Starts playback in the page, then begins the tap loop one second later.
            webView.loadUrl("javascript:setStart()");
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            tapLoop = true;
            webView.postDelayed(this, 1000);
        }
    }

    /**
     * Builds a JavaScript array literal with a trailing comma, which JavaScript accepts: pictures
     * a and b give ['a','b',], and no pictures give [].
     */
    public void setPics() {
        Log.d("Morgan", "setPics");
        pics = "[";
        for (int i = 0; i < list_pics.size(); i++) {
            pics += toJsString(list_pics.get(i)) + ",";
        }
        pics += "]";
        Log.d("morgan", pics);
        if (webView != null) {
            webView.loadUrl("javascript:setPics(" + pics + ")");
        }
    }

    public void setMusic(String music, String lrc) {
        Log.d("Morgan", "setMusic");
        // A lyric path without .lrc is sent as an empty string, so the page gets no lyric file.
        if (lrc == null || !lrc.contains(".lrc")) {
            lrc = "";
        }
        if (webView != null) {
            webView.loadUrl("javascript:setMusic(" + toJsString(music) + "," + toJsString(lrc) + ")");
        }
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    public final ArrayList<String> list_pics = new ArrayList<String>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing; the share window below still gets every result.
        if (resultCode == RESULT_OK) {
            if (requestCode == R.id.iv_photo) {
                // The photo picker edits Constants.list_pics, and its changes are copied here only
                // when it reports hasChange.
                if (data != null && data.getBooleanExtra("hasChange", false)) {
                    list_pics.clear();
                    list_pics.addAll(Constants.list_pics);
                    loadData();
                }
            } else if (requestCode == R.id.iv_muban) {
                templateModel = (TemplateModel) data.getSerializableExtra("TEMPLATE");
                Default_MuBan = templateModel.jsPath;
                loadData();
            } else if (requestCode == R.id.iv_music) {
                // No reload here: the page was blanked when the picker opened and onStart rebuilds
                // it, sending these values when the page calls back.
                filePath = data.getStringExtra("filePath");
                lrcPath = data.getStringExtra("lrcPath");
                name = data.getStringExtra("name");
            } else if (requestCode == R.id.btn_title_right) {
                // An OK from the save screen ends this screen as well and passes OK on to the
                // caller.
                setHasFinishAnimation(true);
                setResult(RESULT_OK);
                finish();
            }
        }
        if (mSharePopWindow != null) {
            mSharePopWindow.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        if (null != mSharePopWindow) {
            mSharePopWindow.dismissPopup();
        }
        // Blanking the page and removing the interface stop playback and page calls before the
        // activity goes.
        webView.loadData("", "text/html", "UTF-8");
        webView.removeJavascriptInterface("fenteriaActivityLocal");
        // The shared picture list is emptied so the next album starts with no pictures.
        Constants.list_pics.clear();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (isShow) {
            super.onBackPressed();
        } else {
            // Editing is only dropped after the user confirms with the positive button; any other
            // answer keeps the screen.
            Util.showDialog("确定要取消动感影集的制作吗？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        finish();
                    }
                }
            }, this);
        }

    }

    @Override
    protected void onDestroy() {
        // The field is copied to a local so the delayed destroy acts on this exact view; the view
        // is hidden now and destroyed one second later, with errors only logged.
        final WebView webView = this.webView;
        webView.setVisibility(View.GONE);
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.destroy();
                    Log.d("webView", "webView destroy");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },1000);
        super.onDestroy();
    }

    /**
     * Named fenteriaActivityLocal on the page. The page calls onLoadCompelte when it has loaded; the
     * posts move the work onto the UI thread.
     */
    public class AbsJavascriptInterface {
        @JavascriptInterface
        public void onLoadCompelte() {
            // The 400 ms and 600 ms delays order the calls by time: pictures and music reach the
            // page before setStart starts it.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setPics();
                    if (null != filePath) {
                        setMusic(filePath, lrcPath);
                    }
                }
            }, 400);
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setStart();
                }
            }, 600);
        }
    }

    /**
     * Sends a simulated tap (down, then up a second later) at the given point of the view.
     */
    private void setSimulateClick(View view, float x, float y) {
        // Both events are built at once, and the up event's time is set one second after the down
        // event's.
        long dowmTime = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(dowmTime, dowmTime, MotionEvent.ACTION_DOWN, x, y, 0);
        dowmTime += 1000;
        MotionEvent upEvent = MotionEvent.obtain(dowmTime, dowmTime, MotionEvent.ACTION_UP, x, y, 0);
        // Calling onTouchEvent directly gives the events to the view itself, without dispatching
        // them through its parent.
        view.onTouchEvent(downEvent);
        view.onTouchEvent(upEvent);
        // Events obtained from the pool are recycled once the view has handled them.
        downEvent.recycle();
        upEvent.recycle();
    }


    // Taps the web view and reschedules itself every two seconds.
    @Override
    public void run() {
        // Each run taps at point (100, 100) of the view.
        if (webView != null) {
            setSimulateClick(webView, 100, 100);
            webView.removeCallbacks(this);
            webView.postDelayed(this,2000);
        }
    }
}
