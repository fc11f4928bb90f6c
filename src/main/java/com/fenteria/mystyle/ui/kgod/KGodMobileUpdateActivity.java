/*
 * Lets the user change the phone number by requesting a verification code and returning the new
 * number and code to the caller. The confirm title button only checks both fields are non-empty
 * and hands them back as the "phone" and "code" extras; the caller makes the server change. The
 * send-code label turns grey while the number equals the old one and green otherwise, and no code
 * is sent for the old number. After a code is sent, run counts down from 60 once a second on the
 * decor view, keeping the label disabled until it reaches zero.
 */
package com.fenteria.mystyle.ui.kgod;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.task.kshen_handler.GetMobileApplyToKGodCodeTask;
import com.fenteria.mystyle.task.kshen_handler.GetMobileApplyToKGodCodeTask.GetMobileApplyToKGodCodeRequest;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.ToastUtil;

public class KGodMobileUpdateActivity extends FenteriaActivity implements OnClickListener, Runnable {

	private TextView tv_phone, tv_verifyCode, tv_sendCode;
	/**
	 * Seconds left in the countdown; reset to 60 on each successful send, and run decrements
	 * before showing, so the first label reads "59s".
	 */
	private int time = 60;
	private String oldMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_kgod_mobile_update);
		init();
	}

	private void init() {
		oldMobile = getIntent().getStringExtra("phone");
		setTitle("电话号码修改");
		setBtnTitleRightText("确定");
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_verifyCode = (TextView) findViewById(R.id.tv_verifyCode);
		tv_sendCode = (TextView) findViewById(R.id.tv_sendCode);

		tv_sendCode.setOnClickListener(this);

		tv_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Grey marks the old number, for which onClick sends no code; any other text turns
				// the label green.
				if (s.toString().equals(oldMobile)) {
					tv_sendCode.setTextColor(getResources().getColor(R.color.kshen_color_gray));
				} else {
					tv_sendCode.setTextColor(Color.parseColor("#40ba8f"));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_sendCode) {
			String phone = tv_phone.getText().toString().trim();
			if (phone.length() == 0) {
				ToastUtil.showErrorToast("请输入电话号码");
			} else if (!StringUtil.isMobile(phone)) {
				ToastUtil.showErrorToast("请输入正确的电话号码");
			} else {
				// The old number is silently skipped: no request and no message.
				if (!phone.equals(oldMobile)) {
					sendCodeTask(phone);
				}
			}
		}
	}

	@Override
	public void onBtnTitleRightClick(View v) {
		String phone = tv_phone.getText().toString().trim();
		String code = tv_verifyCode.getText().toString().trim();
		// Only emptiness is checked here; the number's format is checked in onClick before sending
		// a code.
		if (phone.length() == 0) {
			ToastUtil.showErrorToast("请输入电话号码");
		} else if (code.length() == 0) {
			ToastUtil.showErrorToast("请输入验证码");
		} else {
			Intent intent = new Intent();
			intent.putExtra("phone", phone);
			intent.putExtra("code", code);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	private void sendCodeTask(String phone) {
		// Disabled while the request runs; failure or cancel re-enables it, and after success the
		// countdown re-enables it at zero.
		tv_sendCode.setEnabled(false);
		GetMobileApplyToKGodCodeRequest request = new GetMobileApplyToKGodCodeRequest(phone);
		GetMobileApplyToKGodCodeTask task = new GetMobileApplyToKGodCodeTask(this, request,
				new OnTaskCompleteListener<Boolean>() {
			@Override
			public void onTaskLoadMoreComplete(Boolean result) {
			}
			
			@Override
			public void onTaskFailed(String msg, int errorCode) {
				// A failure is handled like a cancel, so the label becomes tappable again.
				onTaskCancel();
			}
			
			@Override
			public void onTaskComplete(Boolean result) {
				ToastUtil.showOkToast("验证码发送成功");
				time = 60;
				// Calling run directly shows the first value at once and schedules the next tick.
				run();
			}
			
			@Override
			public void onTaskCancel() {
				if (!isFinishing() && tv_sendCode != null) {
					tv_sendCode.setEnabled(true);
				}
			}
		});
		task.start();
	}

	@Override
	public void run() {
		if (!isFinishing()) {
			time--;
			// At zero the label is re-enabled and reset, and no further tick is posted, which ends
			// the countdown.
			if (time <= 0) {
				tv_sendCode.setEnabled(true);
				tv_sendCode.setText("获取验证码");
			} else {
				tv_sendCode.setText(time + "s");
				// Removing pending callbacks first keeps only one tick queued, so a new send that
				// resets time does not make two countdowns run together.
				getDecorView().removeCallbacks(this);
				getDecorView().postDelayed(this, 1000L);
			}
		}
	}
}
