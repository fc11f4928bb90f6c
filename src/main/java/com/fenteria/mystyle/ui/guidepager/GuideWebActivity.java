/*
 * Shows the guide page in a WebView and registers a JavaScript bridge through which the page can
 * navigate away or set up a share. Navigation either starts an activity directly or broadcasts to
 * GuidePagerReceiver, then finishes this activity. Sharing runs in steps: sharePage fills the
 * share service and shows the popup. A popup button then calls shareTo, which runs ShareRunnable,
 * and its result listener restarts the page's loopRecovery script. The reloadOnDismiss flag is
 * shared with ShareButtonListener and GuideDismissListener, so a share click does not also restart
 * that script on dismissal.
 */
package com.fenteria.mystyle.ui.guidepager;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsWebActivity;
import com.fenteria.mystyle.ui.MainActivity;
import com.fenteria.mystyle.widget.SharePopupWindow;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.abs.WebAppInterface;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.ui.ActiveWebActivity;
import com.fenteria.mystyle.ui.commodity.SocialShareConfigurator;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public final class GuideWebActivity extends AbsWebActivity implements View.OnClickListener {

	private TextView sinaButton;
	private TextView qqButton;
	private TextView tencentButton;
	private TextView renrenButton;
	private TextView doubanButton;
	private TextView weixinCircleButton;
	private TextView weixinButton;
	
	/**
	 * GuideDismissListener reads this flag. ShareButtonListener clears it only around its own
	 * dismiss call, so any other close of the popup restarts the page script.
	 */
	boolean reloadOnDismiss = true;
	/**
	 * One listener serves all seven buttons and picks the platform from the clicked view's id.
	 */
	private View.OnClickListener shareClickListener = new ShareButtonListener(this);

	private View popupAnchor;

	SharePopupWindow sharePopup;
	/**
	 * Null until the page first calls sharePage, which creates and configures it once; later calls
	 * reuse it.
	 */
	UMSocialService shareService;

	/**
	 * Decoded link from the latest sharePage call; every platform's content targets it.
	 */
	String shareUrl;
	
	/**
	 * runOnUiThread runs the task at once on the main thread and posts it otherwise.
	 */
	void shareTo(SHARE_MEDIA share_media) {
		runOnUiThread(new ShareRunnable(this, share_media));
	}
	
	private void initSharePopup() {
		View popupContentView = getLayoutInflater().inflate(
				R.layout.general_share_layout, null);
		sinaButton = (TextView) popupContentView.findViewById(R.id.sina);
		qqButton = (TextView) popupContentView.findViewById(R.id.qq);
		tencentButton = (TextView) popupContentView.findViewById(R.id.tencent);
		renrenButton = (TextView) popupContentView.findViewById(R.id.renren);
		doubanButton = (TextView) popupContentView.findViewById(R.id.douban);
		weixinCircleButton = (TextView) popupContentView
				.findViewById(R.id.weixin_circle);
		weixinButton = (TextView) popupContentView.findViewById(R.id.weixin);
		sinaButton.setOnClickListener(shareClickListener);
		qqButton.setOnClickListener(shareClickListener);
		tencentButton.setOnClickListener(shareClickListener);
		renrenButton.setOnClickListener(shareClickListener);
		doubanButton.setOnClickListener(shareClickListener);
		weixinCircleButton.setOnClickListener(shareClickListener);
		weixinButton.setOnClickListener(shareClickListener);
		popupAnchor = popupContentView.findViewById(R.id.share_position_anchor);
		sharePopup = new SharePopupWindow(this, popupContentView, popupAnchor);
		sharePopup.setOnDismissListener(new GuideDismissListener(this));
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		findViewById(R.id.right_button).setVisibility(View.GONE);
		// The loading image doubles as an exit control: tapping it calls onClick, which goes
		// through onBackPressed to the main screen.
		hintView.setText("分享");
		loadingImage.setOnClickListener(this);
		initSharePopup();
	}

	@Override
	protected void onPageLoaded(WebView webview, String url) {
		// Half a second after each page load, ShowGuideRunnable runs on the main thread, where
		// View.postDelayed queues it.
		loadingImage.postDelayed(new ShowGuideRunnable(GuideWebActivity.this),
				500);
	}
	
	@Override
	public void configureWebView() {
		super.configureWebView();
		// Page scripts reach the bridge as the global object fenteriaActivityLocal; only methods
		// marked @JavascriptInterface can be called.
		webView.addJavascriptInterface(new ImpljavascriptInterface(this), "fenteriaActivityLocal");
	}
	
	@Override
	public void onBackPressed() {
		// The base back handling is skipped: back always opens MainActivity and finishes this
		// activity.
		Intent home = new Intent(GuideWebActivity.this, MainActivity.class);
		startActivity(home);
		finish();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}
	

	static final class ImpljavascriptInterface extends WebAppInterface {
		final GuideWebActivity activity2;

		ImpljavascriptInterface(GuideWebActivity guideweb) {
			super(guideweb);
			activity2 = guideweb;
		}

		@JavascriptInterface
		public void activityPage(String url) {
			// A null or empty URL is ignored entirely, and the initialized flag is left unchanged.
			if (!TextUtils.isEmpty(url)) {
				MApplication.getInstance().setInitialized(true);
				try {
					// Undoes percent-encoding, so a%20b becomes a b. Java always supports UTF-8,
					// so the catch is not expected to run.
					url = URLDecoder.decode(url, "UTF-8");
				} catch (UnsupportedEncodingException unsupportedencodingexception) {
					unsupportedencodingexception.printStackTrace();
				}
				activity2.setActive(true);
				Intent intent = new Intent(activity2, ActiveWebActivity.class);
				intent.putExtra("url", url);
				activity2.startActivityInternal(intent, 0, false);
				activity2.finish();
			}
		}

		@JavascriptInterface
		public void homePage() {
			// Unlike the other bridge methods, this one does not set the application's initialized
			// flag.
			Intent intent = new Intent(activity2, MainActivity.class);
			activity2.setActive(true);
			activity2.startActivity(intent);
			activity2.finish();
		}

		@JavascriptInterface
		public void personHome(String uid) {
			// The flag is set before the check, so an empty uid still marks the app initialized
			// while the activity stays open.
			MApplication.getInstance().setInitialized(true);
			if (!TextUtils.isEmpty(uid)) {
				Intent intent = GuideIntents.createHomeIntent(activity2);
				intent.putExtra("uid", uid);
				intent.putExtra("type", "personHome");
				activity2.sendBroadcast(intent);
				activity2.setActive(true);
				activity2.finish();
			}
		}

		@JavascriptInterface
		public void playSongs(String uid) {
			MApplication.getInstance().setInitialized(true);
			// The uid, which is not checked, is wrapped in a one-element list with index 0; the
			// receiver forwards both to MainActivity.
			CompositionList compositionlist = new CompositionList();
			compositionlist.uid = uid;
			ArrayList<CompositionList> list = new ArrayList<>();
			list.add(compositionlist);
			Intent intent = GuideIntents.createHomeIntent(activity2);
			intent.putExtra("type", "playSongs");
			intent.putExtra("list", list);
			intent.putExtra("index", 0);
			activity2.sendBroadcast(intent);
			activity2.setActive(true);
			activity2.finish();
		}

		@JavascriptInterface
		public void sharePage(String imageUrl, String title, String content, String url) {
			try {
				imageUrl = URLDecoder.decode(imageUrl, "UTF-8");
			} catch (UnsupportedEncodingException unsupportedencodingexception) {
				unsupportedencodingexception.printStackTrace();
			}
			try {
				activity2.shareUrl = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException unsupportedencodingexception1) {
				unsupportedencodingexception1.printStackTrace();
			}
			if (activity2.shareService == null) {
				activity2.shareService = UMServiceFactory.getUMSocialService("com.fenteria.mystyle.share.active");
				(new SocialShareConfigurator(activity2)).configure(activity2.shareService);
			}
			activity2.shareService.setAppWebSite(AppConfig.websiteUrl);
			// The default text is the content, a fixed separator, then the URL: for content Hi and
			// URL u it reads Hi, the separator, u.
			activity2.shareService.setShareContent((new StringBuilder(content)).append(" 地址>>> ").append(activity2.shareUrl).toString());
			UMImage umimage = new UMImage(activity2, imageUrl);
			umimage.setTargetUrl(imageUrl);
			umimage.setTitle(title);
			activity2.shareService.setShareImage(umimage);
			// bridge calls come on the web view's own thread; the popup is shown on the main thread
			activity2.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// top_container only supplies the window to attach to; the gravity argument
					// and the zero offsets set the position.
					activity2.sharePopup.showAtLocation((View) activity2.findViewById(R.id.top_container), 81, 0, 0);
				}
			});
			SinaShareContent sinasharecontent = new SinaShareContent();
			sinasharecontent.setTitle(title);
			sinasharecontent.setTargetUrl(activity2.shareUrl);
			sinasharecontent.setShareImage(umimage);
			sinasharecontent.setShareContent((new StringBuilder(content)).append(" 地址>>> ").append(activity2.shareUrl).append(" @星声坊官博 #星声坊app#").toString());
			activity2.shareService.setShareMedia(sinasharecontent);
			QQShareContent qqsharecontent = new QQShareContent(umimage);
			qqsharecontent.setTitle(title);
			// The QQ and both WeChat contents carry the plain content only, with the link set as
			// the target URL.
			qqsharecontent.setShareContent(content);
			qqsharecontent.setTargetUrl(activity2.shareUrl);
			activity2.shareService.setShareMedia(qqsharecontent);
			WeiXinShareContent weixinsharecontent = new WeiXinShareContent();
			weixinsharecontent.setTitle(title);
			weixinsharecontent.setShareContent(content);
			weixinsharecontent.setTargetUrl(activity2.shareUrl);
			weixinsharecontent.setShareImage(umimage);
			activity2.shareService.setShareMedia(weixinsharecontent);
			CircleShareContent circlesharecontent = new CircleShareContent();
			circlesharecontent.setShareContent(content);
			circlesharecontent.setTitle(title);
			circlesharecontent.setTargetUrl(activity2.shareUrl);
			circlesharecontent.setShareImage(umimage);
			activity2.shareService.setShareMedia(circlesharecontent);
		}
	}
}
