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

public final class GuideWebActivity extends AbsWebActivity implements View.OnClickListener {

	private TextView sinaButton;
	private TextView qqButton;
	private TextView tencentButton;
	private TextView renrenButton;
	private TextView doubanButton;
	private TextView weixinCircleButton;
	private TextView weixinButton;
	
	boolean reloadOnDismiss = true;
	private View.OnClickListener shareClickListener = new ShareButtonListener(this);

	private View popupAnchor;

	SharePopupWindow sharePopup;
	UMSocialService shareService;

	String shareUrl;
	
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
		hintView.setText("分享");
		loadingImage.setOnClickListener(this);
		initSharePopup();
	}

	@Override
	protected void onPageLoaded(WebView webview, String url) {
		loadingImage.postDelayed(new ShowGuideRunnable(GuideWebActivity.this),
				500);
	}
	
	@Override
	public void configureWebView() {
		super.configureWebView();
		webView.addJavascriptInterface(new GuideWebActivity$ImpljavascriptInterface(this), "fenteriaActivityLocal");
	}
	
	@Override
	public void onBackPressed() {
		Intent home = new Intent(GuideWebActivity.this, MainActivity.class);
		startActivity(home);
		finish();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}
	
}
