/*
 * Registers a new account by mobile number, or, when launched with a "flag" extra, binds a phone
 * number and password to the user already stored in AppConfig. The send-code button checks the
 * number and starts GetMobileRegisterCodeTask. run and startCountdown form a one-second countdown
 * on that button, driven by the field cnt. The register button checks agreement, nickname, phone,
 * code and password length in that order, then starts either AddPlatformPhoneTask or AddUserTask.
 * An AddUserTask result reaching onUpdate saves the user, starts the chat service, reports
 * location and opens two screens before finishing with RESULT_OK.
 */
package com.fenteria.mystyle.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.abs.AbsWebActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.AddPlatformPhoneTask;
import com.fenteria.mystyle.task.user_handler.AddPlatformPhoneTask.AddPlatformPhoneRequest;
import com.fenteria.mystyle.task.user_handler.AddUserTask;
import com.fenteria.mystyle.task.user_handler.AddUserTask.AddUserRequest;
import com.fenteria.mystyle.task.user_handler.GetMobileRegisterCodeTask;
import com.fenteria.mystyle.task.user_handler.GetMobileRegisterCodeTask.GetMobileRegisterCodeRequest;
import com.fenteria.mystyle.ui.commodity.LocationUploader;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.StringUtils;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.DisplayUtil;

/**
 * 注册页
 */
public final class RegisterActivity extends AbsBaseActivity implements
		OnClickListener, DataCallback, Runnable {
	private TextView titleView;
	private EditText phoneEdit, nickNameEdit, inviteCodeEdit;
	private EditText verifyCodeEdit;
	private EditText passwordEdit;
	private TextView sendCodeButton;
	private CheckBox agreeCheckBox;
	private TextView registerButton;
	private TextView agreementView;
	private ImageView backButton;

	/**
	 * Empty unless the launching intent carries a "flag" extra; the value "addplatform" switches
	 * registration to binding a phone to the current account.
	 */
	private String flag = "";// 标识

	private void bindPlatformPhone(String nickname, String mobile,
			String mobilePwd, String checkCode) {
		AddPlatformPhoneRequest handler = new AddPlatformPhoneRequest(
				nickname, mobile, mobilePwd, checkCode);
		// The result goes to a RegisterResultListener built with this activity, not to this
		// activity's own DataCallback methods.
		AddPlatformPhoneTask task = new AddPlatformPhoneTask(this, handler,
				new RegisterResultListener(this));
		task.refresh();
	}

	private void initViews() {
		registerButton = (TextView) findViewById(R.id.register);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("注册新用户");
		backButton = (ImageView) findViewById(R.id.btnLeft);
		phoneEdit = (EditText) findViewById(R.id.editMobileNum);
		passwordEdit = (EditText) findViewById(R.id.password);
		verifyCodeEdit = (EditText) findViewById(R.id.verifyCode);
		sendCodeButton = (TextView) findViewById(R.id.getVerifyCode);
		agreeCheckBox = (CheckBox) findViewById(R.id.agree_check);
		agreementView = (TextView) findViewById(R.id.agreement);
		nickNameEdit = (EditText) findViewById(R.id.etNickName);
		inviteCodeEdit = (EditText) findViewById(R.id.etInviteCode);

		agreementView.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		// Any non-null flag extra switches to the binding layout. Nickname and invite code are
		// hidden, so their fields stay empty, which is why the nickname check in onClick is
		// skipped for "addplatform".
		if (getIntent().getStringExtra("flag") != null) {
			flag = getIntent().getStringExtra("flag");
			titleView.setText("演唱汇账号");
			nickNameEdit.setVisibility(View.GONE);
			inviteCodeEdit.setVisibility(View.GONE);
			passwordEdit.setBackgroundColor(Color.WHITE);
		}
	}

	private void setListeners() {
		registerButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		agreementView.setOnClickListener(this);
	}

	/**
	 * Seconds left in the resend countdown. run reads it and startCountdown lowers it, so 60 means
	 * the countdown is just starting.
	 */
	int cnt = 60;

	@Override
	public void run() {
		// Posted callbacks can arrive after the activity is closing, so this ends the chain
		// instead of touching the UI.
		if (isFinishing() || sendCodeButton == null)
			return;

		sendCodeButton.setText("再次获取" + cnt);
		// Trace: the first run shows 60 and disables the button; startCountdown lowers cnt to 59
		// and reposts. Each later run shows the new value. At cnt 0 the button is enabled again,
		// turned green and its label restored, and no further post is made.
		if (cnt == 60) {
			sendCodeButton.setEnabled(false);
			sendCodeButton.setBackgroundResource(R.drawable.btn_circle_gray);
		} else if (cnt == 0) {
			sendCodeButton.setEnabled(true);
			sendCodeButton.setBackgroundResource(R.drawable.btn_circle_green);
			sendCodeButton.setText("获取验证码");
		}

		if (cnt > 0) {
			startCountdown();
		}
	}

	private void startCountdown() {
		// The decrement comes before the post, so the next run sees the smaller value. Posting on
		// the decor view runs this activity's run on the UI thread after about one second.
		if (cnt > 0 && !isFinishing()) {
			cnt--;
			getWindow().getDecorView().postDelayed(this, 1000L);
		}
	}

	public void onRegisterSuccess(UserInfo userInfo) {
		Toast.makeText(this, "注册成功！", Toast.LENGTH_SHORT).show();

		UserInfoDao.saveLoginUser(userInfo);
		MApplication.getInstance().startChatService();
		LocationUploader.reportLocation();

		// Two activities are started. RecommendSingerActivity, started last, is on top, so it
		// shows first and SettingActivity appears once it closes.
		Intent intent = new Intent(RegisterActivity.this, SettingActivity.class);
		startActivity(intent);
		startActivity(new Intent(RegisterActivity.this,
				RecommendSingerActivity.class));
		// RESULT_OK reports success to an activity that started this one for a result.
		setResult(RESULT_OK);
		finish();
	}

	public void onRegisterFailed(UserInfo arg1) {
	}

	/**
	 * Successful registration is handled in onUpdate. This callback hands its data to
	 * onRegisterFailed, whose body is empty.
	 */
	@Override
	public void onSuccess(Object data) {
		onRegisterFailed((UserInfo) data);
	}

	@Override
	public void notifyError(String arg0, int arg1) {
	}

	@Override
	public void onClick(View v) {
		if (v == registerButton) {
			if (!agreeCheckBox.isChecked()) {
				Toast.makeText(this, "请同意演唱汇用户使用条款", Toast.LENGTH_SHORT).show();
			} else {
				String etNickName = this.nickNameEdit.getText().toString()
						.trim();
				String etPhoneNumber = this.phoneEdit.getText().toString()
						.trim();
				String etPassword = this.passwordEdit.getText().toString();
				String etCheckCode = this.verifyCodeEdit.getText().toString();
				String etInviteCode = this.inviteCodeEdit.getText().toString();
				// The nickname is required only for normal registration. With flag "addplatform"
				// its field is hidden, so an empty value is allowed.
				if (etNickName.trim().length() == 0
						&& (flag == null || !flag.equals("addplatform"))) {
					Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
				} else if (etPhoneNumber.trim().length() == 0) {
					Toast.makeText(this, "请输入您的手机号码", Toast.LENGTH_SHORT)
							.show();
				} else if (!StringUtils.isPhoneNumber(etPhoneNumber)) {
					Toast.makeText(this, "您输入的手机号码格式有误", Toast.LENGTH_SHORT)
							.show();
				} else if (etCheckCode.trim().length() == 0) {
					Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					// A blank password and a length outside 6 to 18 show the same message. The
					// length test uses the untrimmed text, so spaces count toward the length.
					if (etPassword.trim().length() == 0) {
						Toast.makeText(this, "密码长度只能为6~18个字符",
								Toast.LENGTH_SHORT).show();
					} else {
						if (etPassword.length() < 6 || etPassword.length() > 18) {
							Toast.makeText(this, "密码长度只能为6~18个字符",
									Toast.LENGTH_SHORT).show();
						} else {

							if (flag != null && flag.equals("addplatform")) {
								String nickName = AppConfig.getUserInfo().nickName;

								bindPlatformPhone(
										AppConfig.getUserInfo().uid,
										etPhoneNumber, etPassword, etCheckCode);
							} else {
								AddUserRequest handler = new AddUserRequest(
										etPhoneNumber, etPassword, "1",
										etNickName,
										DialogUtils.buildDeviceInfo(this),
										etCheckCode, etInviteCode, "");
								handler.channel = AppConfig.channel;
								handler.codeValue = etInviteCode;

								AddUserTask addUserTask = new AddUserTask(this,
										handler, RegisterActivity.this);
								addUserTask.dialogY = DisplayUtil.dpToPxInt(50.0F);
								addUserTask.refresh();
							}
						}
					}
				}
			}

		} else if (v == backButton) {
			onBackPressed();
		} else if (v == sendCodeButton) {
			String etPhone = phoneEdit.getText().toString().trim();
			// The code request uses the same phone checks as registration; its response goes to a
			// RegisterSmsListener built with this activity.
			if (etPhone.trim().length() == 0) {
				Toast.makeText(this, "请输入您的手机号码", Toast.LENGTH_SHORT).show();
			} else if (!StringUtils.isPhoneNumber(etPhone)) {
				Toast.makeText(this, "您输入的手机号码格式有误", Toast.LENGTH_SHORT).show();
			} else {
				GetMobileRegisterCodeRequest requestHandler = new GetMobileRegisterCodeRequest(
						etPhone);
				GetMobileRegisterCodeTask task = new GetMobileRegisterCodeTask(
						this, requestHandler, new RegisterSmsListener(this));
				task.refresh();
			}
		} else if (v == agreementView) {
			Intent intent = new Intent(this, AbsWebActivity.class);
			intent.putExtra("title", "用户使用条款");
			// The terms page is a local HTML asset, opened in AbsWebActivity through the title and
			// url extras.
			intent.putExtra("url", "file:///android_asset/"
					+ "reg.htm");
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initViews();
		setListeners();
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onUpdate(Object data) {
		onRegisterSuccess((UserInfo) data);

	}
}
