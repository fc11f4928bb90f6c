/*
 * Shows one group's details and members and binds the device read from a scanned QR string to that
 * group. onCreate runs initViews, which reads the "QR" and "entity" extras and finds the views,
 * and then setListeners, which parses the QR string and loads the member panel. A tap on the
 * loading view starts BindingTask with this activity as its callback, and onUpdate feeds
 * verification through onQrScanned and retryVerify. finishWithResult returns RESULT_OK with
 * isFinish true, which the group list uses to close as well.
 */
package com.fenteria.mystyle.ui.box;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.ImGroup;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.box_handler.BindingTask;
import com.fenteria.mystyle.ui.commodity.PlayerGridPanel;
import com.fenteria.mystyle.utils.QrUtils;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

public final class BoxBandActivity extends AbsBaseActivity implements
		View.OnClickListener, DataCallback {

	ProgressDialog progressDialog;

	private String qrCode, deviceInfo[];
	private LinearLayout layout;
	private TextView connectText, nameText, descText;
	private View bindButton, loadingView;

	private ImGroup group;
	private ChatMessageMessageListItem chatItem;

	/**
	 * Sends the current user's uid, the group uid, the device id and the raw QR string; results
	 * come back through this activity's DataCallback methods.
	 */
	private void startBinding(String gid, String deviceId, String ychParam) {

		BindingTask.BindingRequest request = new BindingTask.BindingRequest(
				AppConfig.getUserInfo().uid, gid, deviceId, ychParam);

		BindingTask task = new BindingTask(this, request, this);
		task.execute();
	}

	private void initViews() {

		qrCode = this.getIntent().getStringExtra("QR");
		group = (ImGroup) this.getIntent().getSerializableExtra("entity");
		chatItem = ChatMessageHelper2.createGroupMessage(group);

		loadingView = findViewById(R.id.board_loading);
		connectText = (TextView) findViewById(R.id.title_bar_right);
		layout = (LinearLayout) findViewById(R.id.box_player);
		nameText = (TextView) findViewById(R.id.text_boxname);
		descText = (TextView) findViewById(R.id.text_boxdesc);
		connectText.setText("连接");
		bindButton = findViewById(R.id.text_boxmember);

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the verification spinner stays up until code dismisses it.
			progressDialog.setCancelable(false);
		}

		if (group != null) {
			nameText.setText(group.name);
			descText.setText(group.desc);
		}
	}

	public void onQrScanned(String qrCode) {

		if (qrCode != null && qrCode.length() > 0) {

			// The isShowing check keeps repeated updates from resetting the message or showing the
			// dialog twice.
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.setMessage("二维码校验中...");
				progressDialog.show();
			}

			retryVerify(qrCode, 0);
		}
	}

	public void onQrVerified(String qr) {
	}

	/**
	 * While retryTimes is at most AppConfig.maxRetries, posts a BindRetryRunnable on the decor
	 * view after AppConfig.timeoutMillis. With maxRetries 2, tries 0, 1 and 2 are posted, and 3
	 * dismisses the dialog, shows the error toast and finishes; onQrScanned starts the count at 0.
	 */
	void retryVerify(String qrCode, int retryTimes) {

		if (retryTimes <= AppConfig.maxRetries) {

			BindRetryRunnable runnable = new BindRetryRunnable(this, qrCode,
					retryTimes);
			this.getWindow().getDecorView()
					.postDelayed(runnable, AppConfig.timeoutMillis);

		} else {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			ToastUtils.show2("网络异常。。。请重试");
			this.finishWithResult();
		}
	}

	private void setListeners() {

		loadingView.setOnClickListener(this);
		// 解析二维码,获取设备ID
		deviceInfo = QrUtils.getYchParams(qrCode);
		bindButton.setOnClickListener(this);

		loadMembers();
	}

	private void loadMembers() {

		PlayerGridPanel panel = new PlayerGridPanel(this, layout);
		panel.loadPlayers(AppConfig.getUserInfo().uid, group.uid, "", CheckinMode.member);
	}

	@Override
	public void onSuccess(Object data) {

		// Callback data is cast to String, so the task must deliver a String here and in onUpdate.
		onQrVerified((String) data);
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onUpdate(Object data) {

		onQrScanned((String) data);
	}

	final void openChat() {

		Intent intent = new Intent(this, ImChatActivity.class);
		intent.putExtra("chat", chatItem);
		this.startActivity(intent);

		this.finishWithResult();
	}


	@Override
	public void notifyError(String error, int code) {

	}



	final void finishWithResult() {

		this.setActive(true);
		Intent intent = new Intent();
		intent.putExtra("isFinish", true);
		setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.board_loading:// 连接
			startBinding(group.uid, deviceInfo[1], qrCode);
			break;

		case R.id.text_boxmember:// 包厢成员

			Intent intent = new Intent(this, GroupMemberListActivity.class);
			intent.putExtra("uid", group.uid);
			intent.putExtra("deviceId", deviceInfo[1]);
			intent.putExtra("type", CheckinMode.member);
			this.startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.box_band);

		initViews();
		setListeners();
	}
}
