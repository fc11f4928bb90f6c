/*
 * Shows the user's own invite code and lets them share it with contacts or copy it. When the
 * result status allows it, the user can also enter another code to claim a coin reward. On create,
 * GetPlayerActivityCodeTask is asked for the current user's code with this activity as callback.
 * The typed result is cached in inviteResult and drives the invite, copy and submit actions.
 * Submitting a code goes through SetPlayerActivityCodeTask with an InviteActivationListener
 * instead of this activity.
 */
package com.fenteria.mystyle.ui.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.result.GetPlayerActivityCodeResult;
import com.fenteria.mystyle.task.user_handler.GetPlayerActivityCodeTask;
import com.fenteria.mystyle.task.user_handler.GetPlayerActivityCodeTask.GetPlayerActivityCodeRequest;
import com.fenteria.mystyle.task.user_handler.SetPlayerActivityCodeTask;
import com.fenteria.mystyle.task.user_handler.SetPlayerActivityCodeTask.SetPlayerActivityCodeRequest;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

public final class InviteFriendActivity extends AbsBaseActivity implements View.OnClickListener, View.OnLongClickListener,
		DataCallback {

	private TextView codeText;

	TextView submitButton;

	EditText codeEdit;

	/**
	 * Sends the logged-in user's uid with the entered code; the result goes to
	 * InviteActivationListener, not to this activity's callback methods.
	 */
	private void submitCode(String code) {
		new SetPlayerActivityCodeTask(this, new SetPlayerActivityCodeRequest(AppConfig.getUserInfo().uid, code),
				new InviteActivationListener(this)).refresh();
	}

	private void initViews() {
		codeEdit = (EditText) findViewById(android.R.id.edit);
		submitButton = (TextView) findViewById(R.id.tv_submit);
		codeText = (TextView) findViewById(R.id.invite_code);
		((TextView) findViewById(R.id.ab_title_tv)).setText("邀请好友");
	}

	private void bindListeners() {
		findViewById(R.id.tv_invite).setOnClickListener(this);
		submitButton.setOnClickListener(this);
		codeText.setOnLongClickListener(this);
	}

	private void loadInviteCode() {
		new GetPlayerActivityCodeTask(this, new GetPlayerActivityCodeRequest(AppConfig.getUserInfo().uid), this).refresh();
	}

	/**
	 * Caches the result for later clicks. Status 4 reveals the code field and the submit button,
	 * whose label includes packsValue; every other status leaves both as laid out. The code is
	 * appended to the label's existing text rather than replacing it.
	 */
	public void onInviteCodeLoaded(GetPlayerActivityCodeResult data) {
		inviteResult = data;
		switch (data.status) {
		case 4:
			/**
			 * 输入邀请码激活
			 */
			codeEdit.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.VISIBLE);
			submitButton.setText("领取" + data.packsValue + "金币的奖励");
			break;

		default:
			break;
		}
		if (codeText != null && !TextUtils.isEmpty(data.codeValue)) {
			codeText.append(data.codeValue);
		}
	}

	/**
	 * Null until the first code result arrives; the invite and copy actions check it before use.
	 */
	private GetPlayerActivityCodeResult inviteResult;

	public void onInviteResultReceived(GetPlayerActivityCodeResult data) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
		initViews();
		bindListeners();
		loadInviteCode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_invite:
			// Without a loaded result, the tap retries the load instead of opening the contact
			// list.
			if (inviteResult != null) {
				Intent contactList = new Intent(this, ContactListActivity.class);
				contactList.putExtra("message", "演唱汇这个K歌应用太牛掰了，快来和我一起玩吧 我的邀请码："
						+ inviteResult.codeValue + " 注册后别忘了输入邀请码，有金币奖励哦 http://www.karaoke-app.example");
				startActivity(contactList);
			} else {
				loadInviteCode();
			}
			break;
		case R.id.tv_submit:
			String code = codeEdit.getText().toString().trim();
			// The code is trimmed first, so input made only of spaces counts as empty.
			if (code.isEmpty()) {
				ToastUtils.show2("请输入邀请码");
			} else {
				submitCode(code);
			}
			break;

		default:
			break;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object data) {
		onInviteResultReceived((GetPlayerActivityCodeResult) data);
	}

	/**
	 * The code lookup result arrives here and is cast before it is shown.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onUpdate(Object data) {
		onInviteCodeLoaded((GetPlayerActivityCodeResult) data);
	}

	/**
	 * Marks the activity active and closes it. notifyError routes here too, so any reported error
	 * also closes the screen.
	 */
	@Override
	public void onComplete() {
		setActive(true);
		finish();
	}

	@Override
	public void notifyError(String message, int resultCode) {
		onComplete();
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed while no code is loaded.
		if (inviteResult == null) {
			return false;
		}
		ClipboardManager manager = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText(null, inviteResult.codeValue);
		manager.setPrimaryClip(clipData);
		ToastUtils.showLong("已复制到剪贴板");
		return true;
	}


}
