/*
 * Account and password login screen. A tap on the login button checks that both fields are filled,
 * then sends them with device info and the app channel through GetUserTask, with this activity as
 * callback. A UserInfo arriving through onUpdate is saved as the logged-in user, the chat service
 * and location upload start, and the screen finishes with RESULT_OK. The forgot-password link
 * opens FindPasswordActivity for a result, and a RESULT_OK coming back closes this screen with
 * RESULT_OK as well. The soft keyboard is hidden on every click and on pause.
 */
package com.fenteria.mystyle.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.GetUserTask;
import com.fenteria.mystyle.task.user_handler.GetUserTask.GetUserRequet;
import com.fenteria.mystyle.ui.commodity.LocationUploader;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.callback.DataCallback;

public final class LoginActivity extends AbsBaseActivity implements View.OnClickListener,DataCallback {
	
	private TextView titleView;
	private EditText accountEdit;
	private EditText passwordEdit;
	private TextView loginButton;
	private TextView forgotPasswordLink;
	
	private void initViews() {
		loginButton = (TextView) findViewById(R.id.login_btn);
		forgotPasswordLink = (TextView) findViewById(R.id.login_forget_password_tv);
		titleView = (TextView) findViewById(R.id.ab_title_tv);
		titleView.setText("用户登录");
		accountEdit = (EditText) findViewById(R.id.phone_edit);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		//修改忘记密码下划线
		TextPaint tp = forgotPasswordLink.getPaint();
		// setFlags replaces all of the paint's flags, so anti-aliasing is set again together with
		// the underline.
		tp.setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
	}

	private void bindListeners() {
		loginButton.setOnClickListener(this);
		forgotPasswordLink.setOnClickListener(this);
	}

	public void onLoginSuccess(UserInfo data) {
		if (data != null) {			
			UserInfoDao.saveLoginUser(data);
			Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
			MApplication.getInstance().startChatService();
			LocationUploader.reportLocation();
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * Taken from the application object when the activity is constructed, before onCreate; the
	 * null checks below guard its use.
	 */
	private InputMethodManager inputMethodManager = (InputMethodManager) MApplication.getInstance()
			.getSystemService(Context.INPUT_METHOD_SERVICE);
	
	/**
	 * The request code is not checked: a RESULT_OK from any child, such as a finished password
	 * reset, closes this screen with RESULT_OK too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    
	    if(resultCode==RESULT_OK){
	        setActive(true);
	        setResult(RESULT_OK);
            finish();
	    }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	     // Hides the keyboard only when a focused view with a window token exists.
	     if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && inputMethodManager != null) {
	            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
	                    InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		bindListeners();
	}

	@Override
	public void onClick(View v) {
		
		// Runs before the tap is dispatched, so every click on this screen closes the keyboard.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
		if(v == loginButton){
			String account = accountEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			
			// Fields are not trimmed, so a single space counts as filled; only truly empty fields
			// are rejected.
			if(account.length()<1||password.length()<1){
				Toast.makeText(this, "用户名或密码不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			GetUserRequet params = new GetUserRequet();
			params.accountName = account;
			params.password = password;
			params.logonDevice = DialogUtils.buildDeviceInfo(this);
			params.channel=AppConfig.channel;
			
			// onUpdate passes a UserInfo result on to onLoginSuccess, while onSuccess goes to an
			// empty handler.
			new GetUserTask(this, params, this).refresh();
			
		}else if(v == forgotPasswordLink){
			Intent intent = new Intent(this,FindPasswordActivity.class);
			// Request code 12 is sent, but onActivityResult does not compare it.
			startActivityForResult(intent, 12);
		}
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void notifyError(String message, int resultCode) {

	}

	/**
	 * A null result leaves the screen open, because onLoginSuccess checks for null.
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

	public void onUserInfoReceived(UserInfo data) {
		
	}

}
