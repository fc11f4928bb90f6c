/*
 * Lets a user change their password. The confirm button hides the keyboard, checks the current and
 * new passwords, and starts UploadPlayerPasswordTask with this activity as its callback. A result
 * reaching onUpdate goes to onPasswordChanged. That method shows a success toast and closes the
 * screen only when the returned string is "1".
 */
package com.fenteria.mystyle.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.user_handler.UploadPlayerPasswordTask;
import com.fenteria.mystyle.task.user_handler.UploadPlayerPasswordTask.uploadPlayerPasswordRequest;
import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.callback.DataCallback;

public final class ResetPasswordActivity extends AbsBaseActivity implements
		OnClickListener, DataCallback {
	private TextView titleView;
	private TextView confirmButton;
	private ImageView backButton;
	private EditText currentPasswordEdit;
	private EditText newPasswordEdit;
	/**
	 * Taken from the application context when the object is built, so it exists before onCreate;
	 * the null checks below still guard each use.
	 */
	private InputMethodManager inputMethodManager = (InputMethodManager) MApplication
			.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

	private void initViews() {
		confirmButton = (TextView) findViewById(R.id.btnLocationSearch);
		titleView = (TextView) findViewById(R.id.tvTitle);
		backButton = (ImageView) findViewById(R.id.btnLeft);
		currentPasswordEdit = (EditText) findViewById(R.id.etCurrentPassword);
		newPasswordEdit = (EditText) findViewById(R.id.etNewPassword);

		confirmButton.setText("确定");
		titleView.setText("修改密码");
		currentPasswordEdit.setHint("请输入当前密码");
		newPasswordEdit.setHint("请输入新密码");
	}

	private void setListeners() {
		confirmButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onSuccess(Object data) {
		// Results are handled in onUpdate. This callback hands its data to onPasswordChangeFailed,
		// whose body is empty.
		onPasswordChangeFailed((String) data);
	}

	public void onPasswordChanged(String result) {
		// Any other result, including null, leaves the screen open with no message.
		if (result != null && result.equals("1")) {
			Toast.makeText(MApplication.getInstance(), "修改密码成功！",
					Toast.LENGTH_LONG).show();
			this.finish();
		}
	}

	@Override
	public void notifyError(String arg0, int arg1) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(Object data) {
		onPasswordChanged((String) data);
	}

	public void onPasswordChangeFailed(String result) {

	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, back included, but only when a focused view with
		// a window token exists.
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null
				&& inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (v == confirmButton) {
			// Only the current password is trimmed. The new one is checked as typed, so spaces
			// count toward its 6 to 18 length and toward the equality test.
			String currentPassword = currentPasswordEdit.getText().toString()
					.trim();
			if (currentPassword.length() < 1) {
				Toast.makeText(this, "当前密码不能为空！", Toast.LENGTH_LONG).show();
				return;
			}
			String newPassword = newPasswordEdit.getText().toString();
			if (newPassword.length() < 1) {
				Toast.makeText(this, "新密码不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Checks run in order: empty current, empty new, same as current, then length. The
			// first failure shows a toast and returns; for example, "abc" as the new password
			// passes the first three and stops at length.
			if (currentPassword.equals(newPassword)) {
				Toast.makeText(this, "新密码不能和当前密码相同！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (newPassword.length() < 6 || newPassword.length() > 18) {
				Toast.makeText(this, "新密码长度必须为6~18个字符", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// The upload runs only when DialogUtils.checkLogin returns false, and it takes the uid
			// from the user stored in AppConfig.
			if (!DialogUtils.checkLogin(this)) {
				uploadPlayerPasswordRequest handler = new uploadPlayerPasswordRequest(
						AppConfig.getUserInfo().uid, currentPassword,
						newPassword);
				UploadPlayerPasswordTask task = new UploadPlayerPasswordTask(
						this, handler, this);
				task.refresh();
			}
		} else if (v == backButton) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		initViews();
		setListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard when the screen leaves the foreground, with the same guards as in
		// onClick.
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null
				&& inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
