/*
 * Lets a user reset a password by phone number: the user asks for an SMS code, then submits the
 * phone, the code and a new password. The code request goes through MobileRegisterCodeTask with a
 * FindPasswordSmsListener. This activity is both the Runnable behind the resend countdown on the
 * code button and the DataCallback of PasswordResetTask. The countdown state is the mSeconds
 * field, which is reset to 60 on each valid code request. When the reset callback delivers a
 * UserInfo, the user is stored as logged in, the chat service and location upload start, and the
 * screen finishes with RESULT_OK.
 */
package com.fenteria.mystyle.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.GetMobileRegisterCodeTask.GetMobileRegisterCodeRequest;
import com.fenteria.mystyle.task.user_handler.MobileRegisterCodeTask;
import com.fenteria.mystyle.task.user_handler.PasswordResetTask;
import com.fenteria.mystyle.task.user_handler.PasswordResetTask.PasswordResetRequest;
import com.fenteria.mystyle.ui.commodity.LocationUploader;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.StringUtils;
import com.obtazo.library.callback.DataCallback;

public final class FindPasswordActivity extends AbsBaseActivity implements View.OnClickListener, DataCallback ,Runnable{

	private TextView titleView;
	private ImageView backButton;
	private EditText phoneEdit;
	private EditText passwordEdit;
	private EditText hiddenEditA;
	private EditText hiddenEditB;
	private EditText codeEdit;
	private TextView confirmButton;
	private TextView getCodeButton;

	private void initViews() {
		confirmButton = (TextView)findViewById(R.id.register_btn);
		
		titleView = (TextView) findViewById(R.id.ab_title_tv);
		titleView.setText("找回密码");
		backButton = (ImageView) findViewById(R.id.ab_back_btn);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		codeEdit = (EditText) findViewById(R.id.fp_code_edit);
		getCodeButton = (TextView) findViewById(R.id.fp_get_code_btn);
		
		confirmButton.setText("确认");
		findViewById(R.id.fp_password_container).setVisibility(View.GONE);
		// These two fields come from the layout but have no role on this screen, so they are only
		// hidden.
		hiddenEditA = (EditText) findViewById(R.id.et_hidden_code);
		hiddenEditA.setVisibility(View.GONE);
		hiddenEditB = (EditText) findViewById(R.id.invite_code);
		hiddenEditB.setVisibility(View.GONE);
		passwordEdit.setBackgroundColor(Color.WHITE);
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}
	
	/**
	 * Seconds left in the resend countdown: 60 is its start and 0 its end. run() reads the value
	 * and tickCountdown() lowers it.
	 */
	private int mSeconds = 60;
	
	/**
	 * One countdown step, posted on the decor view once per second. Trace: at 60 the button shows
	 * the count and is disabled, and tickCountdown lowers the count to 59 and reposts. Each step
	 * down to 1 only updates the text. At 0 the button is enabled again, its text becomes the
	 * get-code label and no further step is posted, so about 60 seconds pass in total.
	 */
	@Override
    public void run() {
        // Stops the chain once the activity is closing or the button is not bound yet.
        if (isFinishing() || getCodeButton == null) {
            return;
        }
        getCodeButton.setText("再次获取" + mSeconds);
        if (mSeconds == 60) {
            getCodeButton.setEnabled(false);
            getCodeButton.setBackgroundResource(R.drawable.bg_vcode_btn_disable);
        } else if (mSeconds == 0) {
            getCodeButton.setEnabled(true);
            getCodeButton.setBackgroundResource(R.drawable.left_full_corner6);
            getCodeButton.setText("获取验证码");
        }
        if (mSeconds > 0) {
            tickCountdown();
        }
    }
	
	/**
	 * The count is lowered before posting, so the next run() shows the new value. The guard keeps
	 * the count from going below zero and stops posting while the activity is finishing.
	 */
	private void tickCountdown() {
        if (mSeconds > 0 && !isFinishing()) {
            mSeconds--;
            getWindow().getDecorView().postDelayed(this, 1000);
        }
    }

	public void onUserInfoReceived(UserInfo data) {

	}

	@Override
	public void onComplete() {

	}

	@Override
	public void notifyError(String message, int resultCode) {

	}

	/**
	 * The reset task's result arrives as an untyped object and is cast to UserInfo; a null result
	 * leaves the screen open.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onUpdate(Object data) {
		onResetSuccess((UserInfo)data);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object data) {
		onUserInfoReceived((UserInfo)data);
	}

	/**
	 * Saves the user, then starts the chat service and location upload. setResult comes before
	 * finish so the caller receives RESULT_OK.
	 */
	public void onResetSuccess(UserInfo data) {
		if (data != null) {
			Toast.makeText(this, "密码重置成功！", Toast.LENGTH_LONG).show();
			UserInfoDao.saveLoginUser(data);
			MApplication.getInstance().startChatService();
			LocationUploader.reportLocation();
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initViews();
		bindListeners();
	}

	@Override
	public void onClick(View v) {
		// The checks run in order and the first failure shows a toast and returns: empty phone,
		// bad phone format, empty code, blank password, then password length.
		if(v == confirmButton){
			String phone = phoneEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString();
			String code = codeEdit.getText().toString();
			
			if(phone.trim().length()==0){
				Toast.makeText(this, "请输入您的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(!StringUtils.isPhoneNumber(phone)){
				Toast.makeText(this, "您输入的手机号码格式有误", Toast.LENGTH_SHORT).show();
				return;
			}
			if(code.trim().length()==0){
				Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(password.trim().length()==0){
				Toast.makeText(this, "密码长度只能为6~18个字符", Toast.LENGTH_SHORT).show();
				return;
			}
			// Length is counted on the untrimmed text and accepted from 6 to 18 inclusive: a
			// 5-character password is rejected, 6 and 18 characters pass, and 19 is rejected.
			if(password.length()<6||password.length()>18){
				Toast.makeText(this, "密码长度只能为6~18个字符", Toast.LENGTH_SHORT).show();
				return;
			}
			
			PasswordResetRequest params = new PasswordResetRequest();
			params.accountName = phone;
			params.password = password;
			params.sign=code;
			// The new password, the SMS code as sign and a device description go in one request,
			// and this activity is the task's callback.
			params.logonDevice = DialogUtils.buildDeviceInfo(this);
			
			new PasswordResetTask(this, params, this).refresh();
			
		}else if(v == backButton){
			onBackPressed();
		}else if(v == getCodeButton){
			String phone = phoneEdit.getText().toString().trim();
			if(phone.trim().length()==0){
				Toast.makeText(this, "请输入您的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!StringUtils.isPhoneNumber(phone)){
				Toast.makeText(this, "您输入的手机号码格式有误", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Each valid request restarts the countdown at 60; the result of the code request goes
			// to FindPasswordSmsListener, not to this activity.
			mSeconds = 60;
			new MobileRegisterCodeTask(this, new GetMobileRegisterCodeRequest(phone), new FindPasswordSmsListener(this)).refresh();
		}
	}

}
