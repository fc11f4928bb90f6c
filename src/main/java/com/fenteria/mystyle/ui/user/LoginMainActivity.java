/*
 * Entry screen for signing in. It opens the password login and registration screens for a result,
 * or starts OAuth through the social service for the SHARE_MEDIA platform bound to each layout
 * button, with results going to a LoginAuthListener. loginWithMedia posts a PlatformInfoRunnable,
 * and findRegistered sends a platform token and uid through FindRegisteredTask with this activity
 * as callback. A UserInfo arriving through onUpdate completes the login, and a RESULT_OK from the
 * login or register child closes this screen. Each tapped view is disabled and a
 * ViewEnableRunnable is posted for it 3000 ms later.
 */
package com.fenteria.mystyle.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.FindRegisteredTask;
import com.fenteria.mystyle.task.user_handler.FindRegisteredTask.FindRegisteredRequest;
import com.fenteria.mystyle.ui.commodity.LocationUploader;
import com.fenteria.mystyle.ui.commodity.SocialShareConfigurator;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.image.LocationHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public final class LoginMainActivity extends AbsBaseActivity implements View.OnClickListener, DataCallback {
	

	private TextView titleView;
	private TextView loginButton;
	private TextView registerButton;
	private ImageView backButton;
	
	private RelativeLayout sinaLayout;
	private RelativeLayout qzoneLayout;
	private RelativeLayout renrenLayout;
	private RelativeLayout doubanLayout;
	private RelativeLayout weixinLayout;
	
	/**
	 * Any exception from starting OAuth is printed and reported to MobclickAgent instead of
	 * escaping the click handler.
	 */
	private void authorize(Context context,SHARE_MEDIA share_media){
		try{
		    socialService.doOauthVerify(context, share_media, 
		            new LoginAuthListener(this));
		}catch (Exception e) {
		    e.printStackTrace();
		    MobclickAgent.reportError(MApplication.getInstance(), e);
		}
	}
	
	/**
	 * Created when the activity is constructed. initViews configures it through
	 * SocialShareConfigurator, and onActivityResult forwards SSO results to it.
	 */
	UMSocialService socialService=UMServiceFactory.getUMSocialService("com.umeng.login");
	
	/**
	 * Posted rather than run directly, and skipped while the activity is finishing.
	 */
	void loginWithMedia(SHARE_MEDIA type){
		if (!isFinishing()) {
			getWindow().getDecorView().post(new PlatformInfoRunnable(LoginMainActivity.this, type));
		}
	}
	
	/**
	 * Returns with a debug log when either the token or the uid is null or empty, so no request is
	 * sent without both; type is passed through unchanged.
	 */
	void findRegistered(String access_token ,String uid,int type){
		
		if(access_token == null || access_token.length()==0
				|| uid == null || uid.length() == 0){
			Log.d("startTask", "access_token or uid is null");
			return;
		}
		FindRegisteredRequest request = new FindRegisteredRequest();
		request.access_token = access_token;
		request.uid = uid;
		request.type = type;
		request.logonDevice = DialogUtils.buildDeviceInfo(this);
		request.channel=AppConfig.channel;
		// This activity is the task's callback, so a UserInfo result reaches onLoginSuccess
		// through onUpdate.
		new FindRegisteredTask(this, request, this).refresh();
	}

	private void initViews() {
		loginButton = (TextView) findViewById(R.id.login_btn);
		registerButton = (TextView) findViewById(R.id.register_btn);
		sinaLayout = (RelativeLayout) findViewById(R.id.loginmain_sina_btn);
		qzoneLayout = (RelativeLayout) findViewById(R.id.loginmain_qzone_btn);
		renrenLayout = (RelativeLayout) findViewById(R.id.loginmain_renren_btn);
		doubanLayout = (RelativeLayout) findViewById(R.id.loginmain_douban_btn);
		weixinLayout = (RelativeLayout) findViewById(R.id.loginmain_weixin_btn);
		
		titleView = (TextView) findViewById(R.id.ab_title_tv);
		titleView.setText("用户登录");
		backButton = (ImageView) findViewById(R.id.ab_back_btn);
		
        new SocialShareConfigurator(this).configure(socialService);
	}
	
	private void bindListeners() {
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		sinaLayout.setOnClickListener(this);
		qzoneLayout.setOnClickListener(this);
		renrenLayout.setOnClickListener(this);
		doubanLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
	}
	
	public void onUserInfoReceived(UserInfo data) {
		
	}
	
	/**
	 * finish() does not end this method: for a user whose status is the string "0",
	 * RecommendSingerRunnable is still posted on the decor view after the screen is told to close.
	 */
	public void onLoginSuccess(UserInfo data) {
		if (data != null) {
			UserInfoDao.saveLoginUser(data);
			MApplication.getInstance().startChatService();
			LocationUploader.reportLocation();
			setResult(RESULT_OK);
			finish();
			if("0".equals(data.status)){
			    getWindow().getDecorView().post(new RecommendSingerRunnable(this));
			}
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_main);
		initViews();
		bindListeners();
		// Location is requested when the screen starts, apart from the report made after a
		// successful login.
		LocationHelper.requestLocation();
	}
	
	/**
	 * 根据requestCode获取相应的SsoHandler
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The request codes are the ids of the login and register buttons, set in onClick;
	    // RESULT_OK from either child closes this screen with RESULT_OK.
	    if(resultCode == RESULT_OK){
	        switch(requestCode){
	        case R.id.login_btn:
	        case R.id.register_btn:
	            setActive(true);
	            setResult(RESULT_OK);
	            finish();
	            break;
	        }
	    }
	    
	    // Runs for every result, including those handled above. The result is forwarded only when
	    // the social service has an SSO handler for this request code.
	    UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}

	@Override
	public void onClick(View v) {
		if(v == loginButton){
			// The button's view id doubles as the request code, so onActivityResult can tell the
			// login result from the registration result.
			startActivityForResult(new Intent(this,LoginActivity.class), v.getId());
		}else if(v == registerButton){
			startActivityForResult(new Intent(this,RegisterActivity.class), v.getId());
		}else if(v == backButton){
			onBackPressed();
		}else if(v == sinaLayout){
			authorize(this, SHARE_MEDIA.SINA);
		}else if(v == qzoneLayout){
			authorize(this, SHARE_MEDIA.QZONE);
		}else if(v == renrenLayout){
			authorize(this, SHARE_MEDIA.RENREN);
		}else if(v == doubanLayout){
			authorize(this, SHARE_MEDIA.DOUBAN);
		}else if(v == weixinLayout){
			authorize(this, SHARE_MEDIA.WEIXIN);
		}
		// Applies to every tapped view, back included, to block repeated taps; a
		// ViewEnableRunnable for the same view is posted 3000 ms later.
		v.setEnabled(false);
		v.postDelayed(new ViewEnableRunnable(this, v),3000);
	}
	
	@Override
	public void onComplete() {
		
	}

	@Override
	public void notifyError(String message, int resultCode) {
		
	}

	/**
	 * FindRegisteredTask results arrive here; a null result leaves the screen open.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onUpdate(Object data) {
		onLoginSuccess((UserInfo)data);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object data) {
		onUserInfoReceived((UserInfo)data);
	}
	
}
