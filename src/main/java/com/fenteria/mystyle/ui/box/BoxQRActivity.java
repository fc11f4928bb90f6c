/*
 * Handles a scanned KTV box QR code: it checks the scan, then lets the user join, check in or
 * enter the box's group chat. onCreate reads the "result" extra and, if a user is logged in,
 * verifyCode splits it into scanParts and starts VerifyCodeTask with this activity as its
 * callback. An onUpdate from that task shows a progress dialog and starts delayed retries through
 * QrQueryRunnable, up to AppConfig.maxRetries. Later taps read the shared scanParts, boxResult and
 * chatItem fields, so these must be filled before the buttons are used. Any task error closes the
 * page.
 */
package com.fenteria.mystyle.ui.box;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.BoxResultEntity;
import com.fenteria.mystyle.task.box_handler.CheckinTask;
import com.fenteria.mystyle.task.box_handler.CheckinTask.CheckinRequest;
import com.fenteria.mystyle.task.box_handler.GetGroupInfoTask;
import com.fenteria.mystyle.task.box_handler.GetGroupInfoTask.GetGroupInfoRequest;
import com.fenteria.mystyle.task.box_handler.JoinTask;
import com.fenteria.mystyle.task.box_handler.JoinTask.JoinRequest;
import com.fenteria.mystyle.task.box_handler.VerifyCodeTask;
import com.fenteria.mystyle.task.box_handler.VerifyCodeTask.VerifyCodeRequest;
import com.fenteria.mystyle.ui.commodity.PlayerGridPanel;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.QrUtils;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

/**
 * 包厢二维码扫描结果页面
 * 
 */
public final class BoxQRActivity extends AbsBaseActivity implements OnClickListener, DataCallback {

	private View checkinView;
	private View codeView;
	private View joinView;
	private View relationView;
	private View loadingView;

	private TextView joinButton;
	private TextView checkinButtonText;

	TextView checkinButton;
	private TextView reconnectButton;
	TextView statusText;
	

	TextView hintText;
	private TextView titleText;

	private View memberListView;
	private LinearLayout chatContainer;

	/**
	 * Set only by verifyCode and used only after its four-part check passes. Index 1 is sent as
	 * the device id and index 2 as the box or group uid.
	 */
	String[] scanParts;
	/**
	 * Starts false, so onClick ignores every tap until something sets it.
	 */
	boolean scanEnabled;
	String scanResult = "";
	ProgressDialog progressDialog;

	/**
	 * onClick and updateRelationUi read checkinStatus and relationship from it directly, so it
	 * must be loaded before they run.
	 */
	BoxResultEntity boxResult;
	ChatMessageMessageListItem chatItem;
	
	private void verifyCode(String uid,String result) {
		// Null, empty and blank-only scans stop here with a toast, before any request.
		if (result == null || result.trim().length() == 0) {
			ToastUtils.show2("二维码信息不能为空");
			return;
		}
		scanParts = QrUtils.getYchParams(result);

		// Anything other than exactly four parts is rejected; 3 or 5 parts both show "二维码信息有误".
		if (scanParts.length != 4) {
			ToastUtils.show2("二维码信息有误");
			return;
		} 
		
		VerifyCodeRequest request = new VerifyCodeRequest(uid, scanParts[1], result, scanParts[2]);
		// Passing this as the DataCallback routes the task's results to onSuccess, onUpdate,
		// notifyError and onComplete below.
		new VerifyCodeTask(this, request, this).refresh(); // 校验二维码
	}
	
	/**
	 * 包厢对应的相关信息 boxResult
	 * 
	 */
	void loadGroupInfo(boolean openChat, boolean showMsg) {
		GetGroupInfoRequest request = new GetGroupInfoRequest(AppConfig.getUserInfo().uid, scanParts[2]);
		GetGroupInfoTask task = new GetGroupInfoTask(this, request,new QrGroupInfoCallback(this, openChat));
		// showMsg decides whether the task shows its own progress; openChat passes true.
		task.showProgress = showMsg;
		task.refresh();
	}
	
	private void initViews() {
		scanResult = getIntent().getStringExtra("result");

		checkinView = findViewById(R.id.checkinView);
		// The code panel is looked up by the storeName id.
		codeView = findViewById(R.id.storeName);
		joinView = findViewById(R.id.joinView);
		relationView = findViewById(R.id.relationView);
		loadingView = findViewById(R.id.loadingView);

		joinButton = (TextView) findViewById(R.id.joinButton);
		checkinButtonText = (TextView) findViewById(R.id.checkinButtonText);
		checkinButton = (TextView) findViewById(R.id.checkinButton);
		reconnectButton = (TextView) findViewById(R.id.reconnectButton);
		statusText = (TextView) findViewById(R.id.statusText);
		hintText = (TextView) findViewById(R.id.hintText);
		chatContainer = (LinearLayout) findViewById(R.id.chatContainer);
		titleText = (TextView) findViewById(R.id.title);
		memberListView = findViewById(R.id.memberListView);
		
		titleText.setText("扫描KTV二维码");

		// Created once and made non-cancelable, so the user cannot dismiss it during checking.
		// Error, retry exhaustion and openChat dismiss it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
		}
	}

	// 延时校验，超过重试次数后结束页面
	void retryVerify(String uid, final int count) {
		
		// Counts from 0 up to and including maxRetries post another QrQueryRunnable after
		// timeoutMillis. A higher count dismisses the dialog, shows a toast and closes the page.
		if (count <= AppConfig.maxRetries) {
			getWindow().getDecorView().postDelayed(new QrQueryRunnable(this,uid,count),AppConfig.timeoutMillis);
		} else {
			if (progressDialog != null) {progressDialog.dismiss();}
			ToastUtils.show2("网络异常。。。请重试");
			setActive(true);
			finish();
		}
	}

	/**
	 * true shows relationView and loadingView (with the check-in button) and hides the other three
	 * panels; false does the reverse.
	 */
	private void showRelationView(boolean show) {
		if (show) {
			checkinView.setVisibility(View.GONE);
			codeView.setVisibility(View.GONE);
			joinView.setVisibility(View.GONE);
			relationView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.VISIBLE);
		} else {
			checkinView.setVisibility(View.VISIBLE);
			codeView.setVisibility(View.VISIBLE);
			joinView.setVisibility(View.VISIBLE);
			relationView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSuccess(Object result) {
		// The callback result is cast to String, so a non-String result would throw
		// ClassCastException.
		handleCodeResult((String) result);
	}
	
	public void handleCodeResult(String result){
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request 101 finishes this page and returns RESULT_OK with "isFinish" true, so the
			// caller can close too.
			case 101: {
				setActive(true);
				Intent myIntent = new Intent();
				myIntent.putExtra("isFinish", true);
				setResult(RESULT_OK, myIntent);
				finish();
				break;
			}
			}
		}
	}
	
	public void verifyCodeValue(String result) {
		// Only shows the dialog when it is not already showing, so repeated updates do not reopen
		// it.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setMessage("二维码校验中...");
			progressDialog.show();
		}
		// The delivered string becomes retryVerify's first argument, starting at count 0.
		retryVerify(result, 0);
	}

	@Override
	public void onClick(View v) {
		if (!scanEnabled) {return;}
		switch (v.getId()) {

		// 群成员
		case R.id.memberListView:
			Intent intent = new Intent(BoxQRActivity.this,GroupMemberListActivity.class);
			intent.putExtra("uid", scanParts[2]);
			intent.putExtra("deviceId", scanParts[1]);
			intent.putExtra("type", CheckinMode.checkinandmember);
			startActivity(intent);
			break;

		// 申请加入
		case R.id.joinButton:
			joinGroup();
			break;

		// 连接包厢群聊
		case R.id.checkinButton:
			// Already checked in (checkinStatus 1) goes straight to chat; otherwise this taps into
			// a check-in request. This matches the "进入群组"/"签到" label set in updateRelationUi.
			if (boxResult.checkinStatus == 1) {// 已签到 直接进入群聊
				openChat();
			} else {// 未签到 签到
				checkinGroup();
			}
			break;
		case R.id.checkinButtonText:
		case R.id.reconnectButton:
			// Both the text and the reconnect button ask for confirmation before
			// QrGroupDialogListener rebuilds the room's group link.
			String message = "重建群链接，则当前连接到包厢的群将断开";
			com.fenteria.mystyle.utils.DialogUtils.showConfirm(message,new QrGroupDialogListener(this),this);
			break;
		default:
			break;
		}
	}
	
	final void openChat(){
		// A cached chatItem opens chat at once and closes this page. Without one, group info is
		// loaded with openChat true, so QrGroupInfoCallback is told to continue into chat.
		if(chatItem != null){
			setActive(true);
			Intent intent = new Intent(this, ImChatActivity.class);
			intent.putExtra("chat", chatItem);
			startActivity(intent);
			if (progressDialog != null) {progressDialog.dismiss();}
			finish();
		}else{
			loadGroupInfo(true, true);
		}
	}

	/**
	 * 申请加入群
	 */
	private void joinGroup() {
		JoinRequest request = new JoinRequest(AppConfig.getUserInfo().uid, scanParts[2], scanParts[1]);
		new JoinTask(this, request, new QrJoinGroupCallback(this)).refresh();
	}

	/**
	 * 签到
	 */
	private void checkinGroup() {
		CheckinRequest request = new CheckinRequest(AppConfig.getUserInfo().uid,scanParts[2], scanParts[1]);
		new CheckinTask(this, request, new QrCheckinCallback(this)).refresh();
	}

	/**
	 * 加载包厢群成员
	 */
	final void showCheckinDialog() {
		// Builds the member grid inside chatContainer in check-in-and-member mode for the scanned
		// box.
		PlayerGridPanel panel = new PlayerGridPanel(this, chatContainer);
		panel.loadPlayers(AppConfig.getUserInfo().uid, scanParts[2], scanParts[1],CheckinMode.checkinandmember);
	}
	
	/**
	 * 包厢关系
	 */
	final void updateRelationUi() {
		// 包厢关系 未扫描
		if (boxResult.relationship == 0) {
			showRelationView(false);
		} else {
			showRelationView(true);
			if (boxResult.checkinStatus == 1) {// 已签到
				checkinButton.setText("进入群组");
			} else {
				checkinButton.setText("签到");
			}
		}
	}

	@Override
	public void notifyError(String errorCode, int taskType) {
		// Any task error dismisses the dialog and closes the page; errorCode and taskType are not
		// used.
		if (progressDialog != null) {progressDialog.dismiss();}
		setActive(true);
		finish();
	}

	@Override
	public void onComplete() {
		// Completion takes the same path as an error, so the page closes when a task reports
		// completion.
		this.notifyError("", 0);
	}

	@Override
	public void onUpdate(Object result) {
		// Update results are cast to String and start the delayed verification.
		verifyCodeValue((String) result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_qr_activity);
		initViews();
		setupListeners();
	}
	
	private void setupListeners(){
		joinButton.setOnClickListener(this);
		checkinButtonText.setOnClickListener(this);
		checkinButton.setOnClickListener(this);
		reconnectButton.setOnClickListener(this);
		memberListView.setOnClickListener(this);
		// Without a logged-in user the page closes before any verification starts.
		if(com.fenteria.mystyle.utils.DialogUtils.checkLogin(this)){
			finish();
		}else{
			// The scanned text from the "result" extra is checked for the current user.
			verifyCode(AppConfig.getUserInfo().uid,scanResult);
		}
	}
}
