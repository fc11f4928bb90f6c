/*
 * Shows a KTV room's group page and turns taps into control requests for that room's box, based on
 * the StoreEntity and group id passed in the launching Intent. initViews sets which controls
 * appear from storeEntity.checkStatus, and onClick sends each tap down one of three paths. Volume,
 * bullet-screen and QR-code taps use sendCommand, addressed to storeEntity.deviceId. Song
 * operations use operaCommand and mode changes use switchMode, both addressed to storeEntity.uid.
 * onCreate must run initViews before bindListeners, because the listeners attach to views found
 * there and bindListeners ends by loading the checked-in players.
 */
package com.fenteria.mystyle.ui.box;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenteria.im.activity.ImOrderSongActivity;
import com.fenteria.im.model.ImGroupMember;
import com.fenteria.lib.chat.message.TVBoxMessageType;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.StoreEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.box.BoxCommandBodyForBulletScreen;
import com.fenteria.mystyle.model.box.BoxCommandBodyForQRCode;
import com.fenteria.mystyle.model.box.BoxCommandBodyForVolume;
import com.fenteria.mystyle.model.box.BoxOperation;
import com.fenteria.mystyle.model.box.ProgramMode;
import com.fenteria.mystyle.model.box.VolumeAdjust;
import com.fenteria.mystyle.task.box_handler.CheckoutTask;
import com.fenteria.mystyle.task.box_handler.CheckoutTask.CheckoutRequest;
import com.fenteria.mystyle.task.box_handler.GetPlayersCheckedinTask;
import com.fenteria.mystyle.task.box_handler.GetPlayersCheckedinTask.GetPlayersCheckedinRequest;
import com.fenteria.mystyle.task.box_handler.OperaCommandTask;
import com.fenteria.mystyle.task.box_handler.OperaCommandTask.OperaCommandRequest;
import com.fenteria.mystyle.task.box_handler.SendCommandTask.SendCommandTaskRequest;
import com.fenteria.mystyle.task.box_handler.SwitchModeTask;
import com.fenteria.mystyle.task.box_handler.SwitchModeTask.SwitchModeRequest;
import com.fenteria.mystyle.ui.adapter.GroupMemberAdapter;
import com.fenteria.mystyle.ui.song.SelectSongsActivity;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.QrUtils;
import com.fenteria.mystyle.utils.zxing.activity.CaptureActivity;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.widget.ReFreshGridView;

/**
 * KTV包厢群聊页
 */
public final class BoxGroupStoreActivity extends AbsBaseActivity implements OnClickListener,OnItemClickListener, OnItemLongClickListener {

	/**
	 * Read from the "entity" Intent extra in initViews; labels and every request dereference it
	 * without a null check.
	 */
	private StoreEntity storeEntity;
	private String groupId;
	private View statusDot;
	private TextView storeNameText;
	
	
	private TextView titleText;
	private View checkinBar;
	
	TextView bulletScreenButton; //弹幕评论
	TextView qrCodeText; // 二维码
	/**
	 * Its label doubles as the check-in state: initViews sets "签出" or "去签到", and onClick compares
	 * against exactly these strings to pick checkout or QR scanning.
	 */
	Button checkoutButton; // 签出
	TextView checkinStatusText;
	
	
	TextView liveModeText; //实时播出
	
	/**
	 * Captured in onCreate; command and song Intents use currentUser.uid, while checkout, mode,
	 * operation and player-list requests read AppConfig.getUserInfo().uid again.
	 */
	private UserInfo currentUser;
	private ReFreshGridView playerGrid;
	private GroupMemberAdapter memberAdapter;

	private void initViews() {
		storeEntity = (StoreEntity) getIntent().getSerializableExtra("entity");
		groupId = getIntent().getStringExtra("groupId");

		titleText = (TextView) findViewById(R.id.title);
		statusDot = findViewById(R.id.statusDot);
		storeNameText = (TextView) findViewById(R.id.storeName);
		// Concatenated without separators, e.g. storeName "A" and roomName "101" while live give
		// "A101直播中", and "A101" when not live.
		storeNameText.setText(storeEntity.storeName + storeEntity.roomName + (storeEntity.isOnLiving ? "直播中" : ""));
		checkinStatusText = (TextView) findViewById(R.id.checkinStatus);
		checkoutButton = (Button) findViewById(R.id.checkout);
		if (getIntent().hasExtra("title")) {
			titleText.setText(getIntent().getStringExtra("title"));
		}
		checkinBar = findViewById(R.id.checkinBar);
		bulletScreenButton = (TextView) findViewById(R.id.bulletScreen);
		
		
		liveModeText = (TextView) findViewById(R.id.liveMode);
		qrCodeText = (TextView) findViewById(R.id.qrCode);
		playerGrid = (ReFreshGridView) findViewById(R.id.gridView);
		// The grid shows five member columns.
		playerGrid.getGridView().setNumColumns(5);
		// The adapter is stored in memberAdapter within the same expression, so the item click
		// handlers read from the grid's own adapter.
		playerGrid.setAdapter(memberAdapter = new GroupMemberAdapter());
		playerGrid.getGridView().setOnItemClickListener(this);
		playerGrid.getGridView().setOnItemLongClickListener(this);

		// Status 1 shows the bullet-screen, live-mode and QR controls; 0 and 2 hide them. Any
		// other value leaves the layout's labels, so onClick then matches neither checkout label
		// and does nothing.
		if (storeEntity.checkStatus == 1) {// 已签到
			checkinBar.setVisibility(View.VISIBLE);
			checkinStatusText.setText("已签到");
			checkoutButton.setText("签出");
			
			bulletScreenButton.setVisibility(View.VISIBLE);
			liveModeText.setVisibility(View.VISIBLE);
			qrCodeText.setVisibility(View.VISIBLE);
		} else if (storeEntity.checkStatus == 0 || storeEntity.checkStatus == 2) {
			checkinBar.setVisibility(View.GONE);
			checkinStatusText.setText("您还未签到");
			checkoutButton.setText("去签到");
			
			bulletScreenButton.setVisibility(View.GONE);
			liveModeText.setVisibility(View.GONE);
			qrCodeText.setVisibility(View.GONE);
		}
		// Runs after both branches, so the check-in bar ends hidden unless checkStatus is 1.
		if (storeEntity.checkStatus != 1) {
			checkinBar.setVisibility(View.GONE);
		}

		// When not live, the dot is a 10dp oval filled with storeEntity.randomColor; when live, it
		// is a 20dp img_point image.
		if (!storeEntity.isOnLiving) {
			ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
			drawable.getPaint().setColor(storeEntity.randomColor);
			statusDot.getLayoutParams().height = DisplayUtil.dpToPxInt(10);
			statusDot.getLayoutParams().width = DisplayUtil.dpToPxInt(10);
			statusDot.setBackgroundDrawable(drawable);
		} else {
			statusDot.getLayoutParams().height = DisplayUtil.dpToPxInt(20);
			statusDot.getLayoutParams().width = DisplayUtil.dpToPxInt(20);
			statusDot.setBackgroundResource(R.drawable.img_point);
		}
	}

	
	/**
	 * 发送指令
	 */
	private void sendCommand(TVBoxMessageType messageType, String boxId, String playerId, String body, View v) {
		// v may be null, in which case nothing is disabled. Otherwise the tapped view stops taking
		// clicks before the request goes out and is passed to StoreButtonCallback with the
		// activity.
		if(null != v){
			v.setClickable(false);
		}
		// The enum is reduced to its numeric type via getType; body is the Gson JSON built by the
		// caller.
		SendCommandTaskRequest request = new SendCommandTaskRequest(messageType.getType(), boxId, playerId, body);
		StoreCommandTask task = new StoreCommandTask(this, this, request, new StoreButtonCallback(this, v));
		task.refresh();
	}

	private void switchMode(ProgramMode mode) {
		SwitchModeRequest request = new SwitchModeRequest();
		// The box is addressed by storeEntity.uid here, not by the deviceId that sendCommand uses.
		request.boxId = storeEntity.uid;
		request.groupId = groupId;
		request.playerId = AppConfig.getUserInfo().uid;

		// The mode travels as its getValue; StoreModeCallback also receives the mode object
		// itself.
		request.type = mode.getValue();
		SwitchModeTask task = new SwitchModeTask(this, request, new StoreModeCallback(this, mode));
		task.refresh();
	}

	private void bindListeners() {
		bulletScreenButton.setOnClickListener(this);
		checkoutButton.setOnClickListener(this);
		
		liveModeText.setOnClickListener(this);
		qrCodeText.setOnClickListener(this);
		// 音量
		findViewById(R.id.turnDown).setOnClickListener(this);
		findViewById(R.id.turnUp).setOnClickListener(this);
		findViewById(R.id.mute).setOnClickListener(this);

		// 点歌
		findViewById(R.id.orderSong).setOnClickListener(this);

		// 切歌
		findViewById(R.id.changeSong).setOnClickListener(this);
		// 暂停
		findViewById(R.id.playOrPause).setOnClickListener(this);
		// 重唱
		findViewById(R.id.rePlaySong).setOnClickListener(this);

		// 点播
		findViewById(R.id.realtimeMode).setOnClickListener(this);

		// 自由
		findViewById(R.id.freeMode).setOnClickListener(this);

		// Runs once, after the listeners are set, to fill the member grid.
		loadCheckedinPlayers();
	}

	/**
	 * 点歌
	 * 
	 * @param simple 是否直接进入选歌
	 */
	private void orderSong(boolean simple) {
		// Only checkStatus 1 opens song ordering; every other status shows a toast.
		if (storeEntity.checkStatus == 1) {// 已签到才会有这个逻辑
			// 点歌
			Intent intent = new Intent(BoxGroupStoreActivity.this, ImOrderSongActivity.class);
			intent.putExtra("boxId", storeEntity.uid);
			intent.putExtra("groupId", groupId);
			intent.putExtra("roomName", storeEntity.roomName);
			intent.putExtra("ktvId", storeEntity.storeId);
			intent.putExtra("playerId", currentUser.uid);
			// onClick passes false, so the chat-based song page opens without jumping straight
			// into song selection.
			intent.putExtra("goToSelectSong", simple);
			startActivity(intent);
		} else {
			ToastUtils.show2("请先签到");
		}
	}
	
	/**
	 * 获取当前群组已签到人员数据
	 */
	private void loadCheckedinPlayers(){
		GetPlayersCheckedinRequest request = new GetPlayersCheckedinRequest(AppConfig.getUserInfo().uid,	groupId,storeEntity.deviceId);
		// The task gets the grid itself rather than a callback, so the loaded players go straight
		// to that widget.
		GetPlayersCheckedinTask task  = new GetPlayersCheckedinTask(playerGrid,request);
		task.refresh();
	}

	/**
	 * 选歌
	 */
	final void selectSongs() {
		Intent intent = new Intent(BoxGroupStoreActivity.this, SelectSongsActivity.class);
		intent.putExtra("boxId", storeEntity.uid);
		intent.putExtra("groupId", groupId);
		intent.putExtra("roomName", storeEntity.roomName);
		intent.putExtra("ktvId", storeEntity.storeId);
		intent.putExtra("playerId", currentUser.uid);
		// Same extras as orderSong, except "ktvBox" true stands in for "goToSelectSong".
		intent.putExtra("ktvBox", true);
		startActivity(intent);
	}
	

	/**
	 * 签出
	 */
	private void checkout() {
		CheckoutRequest request = new CheckoutRequest(AppConfig.getUserInfo().uid,storeEntity.deviceId, groupId);
		// The callback receives only the activity; nothing here updates checkStatus or the button
		// label after checkout.
		CheckoutTask task = new CheckoutTask(this, request, new CheckinDoneCallback(this));
		task.refresh();
	}
	
	/**
	  * 发送弹幕指令
	 */
	private void sendBulletScreen() {
		BoxCommandBodyForBulletScreen bodyForBulletScreen = new BoxCommandBodyForBulletScreen(0, 0);
		// Bullet-screen and QR-code bodies are built with (0, 0) and serialized by Gson. The
		// button passed along is disabled by sendCommand while the request runs.
		String message = new Gson().toJson(bodyForBulletScreen);
		sendCommand(TVBoxMessageType.BULLET_SCREEN_COMMAND, storeEntity.deviceId, currentUser.uid, message, bulletScreenButton);
	}
	
	// 发送二维码指令
	private void sendQrCode() {
		BoxCommandBodyForQRCode bodyForQRCode = new BoxCommandBodyForQRCode(0, 0);
		String message = new Gson().toJson(bodyForQRCode);
		sendCommand(TVBoxMessageType.QR_CODE_COMMAND, storeEntity.deviceId, currentUser.uid, message, qrCodeText);
	}

	public void operaCommand(BoxOperation operation) {
		OperaCommandRequest request = new OperaCommandRequest();
		request.boxId = storeEntity.uid;
		request.groupId = groupId;
		request.playerId = AppConfig.getUserInfo().uid;
		// Operations send an empty song id; type comes from BoxOperation.getValue.
		request.songId = "";
		request.type = operation.getValue();
		// No callback is given, so this screen gets no result for change, pause or replay.
		OperaCommandTask task = new OperaCommandTask(this, request, null);
		task.refresh();
	}

	@Override
	public void finish() {
		super.finish();
		// The custom transition runs on every finish, including the touch-to-close path in
		// onTouchEvent.
		overridePendingTransition(R.anim.small_2_big, R.anim.big_2_small);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			// The request code is the checkout view id, matching the startActivityForResult call
			// in onClick. The scanner's "result" extra goes to QrUtils.handleQrResult.
			case R.id.checkout:
				String scanResult = data.getStringExtra("result");
				QrUtils.handleQrResult(this, scanResult);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.checkout:
			// getText() is a CharSequence, so the equals comparison relies on the label set in
			// initViews.
			if (checkoutButton.getText().equals("签出")) {// 签出
				checkout();
			} else if (checkoutButton.getText().equals("去签到")) {// 扫二维码签到
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, R.id.checkout);
			}

			break;
			
		// 点歌
		case R.id.orderSong:
			orderSong(false);
			break;
			
		case R.id.mute:
			// Each volume button sends VOLUME_COMMAND to deviceId, with a one-field JSON body
			// holding the VolumeAdjust value: MUTE, LOWER or RAISE.
			BoxCommandBodyForVolume bodyForVolume = new BoxCommandBodyForVolume(VolumeAdjust.MUTE.getValue());
			String messag = new Gson().toJson(bodyForVolume);
			sendCommand(TVBoxMessageType.VOLUME_COMMAND, storeEntity.deviceId, currentUser.uid, messag, v);
			break;
		case R.id.turnDown:
			BoxCommandBodyForVolume bodyForVolume1 = new BoxCommandBodyForVolume(VolumeAdjust.LOWER.getValue());
			String messag1 = new Gson().toJson(bodyForVolume1);
			sendCommand(TVBoxMessageType.VOLUME_COMMAND, storeEntity.deviceId, currentUser.uid, messag1, v);
			break;
		case R.id.turnUp:
			BoxCommandBodyForVolume bodyForVolume2 = new BoxCommandBodyForVolume(VolumeAdjust.RAISE.getValue());
			String messag2 = new Gson().toJson(bodyForVolume2);
			sendCommand(TVBoxMessageType.VOLUME_COMMAND, storeEntity.deviceId, currentUser.uid, messag2, v);
			break;

		// 切歌
		case R.id.changeSong:
			operaCommand(BoxOperation.CHANGE);
			break;
			
		// 暂停歌曲
		case R.id.playOrPause:
			operaCommand(BoxOperation.RESUME_OR_PAUSE);
			break;
			
		// 重唱
		case R.id.rePlaySong:
			operaCommand(BoxOperation.REPEAT);
			break;
			
		// 实时模式
		case R.id.liveMode:
			// Button-to-mode mapping: liveMode sends LIVE, realtimeMode sends LIVE_AND_VOD, and
			// freeMode sends INIT.
			switchMode(ProgramMode.LIVE);
			break;
			
		// 点播模式
		case R.id.realtimeMode:
			switchMode(ProgramMode.LIVE_AND_VOD);
			break;
			
		// 自由模式
		case R.id.freeMode:
			switchMode(ProgramMode.INIT);
			break;

		case R.id.bulletScreen:
			sendBulletScreen();
			break;
			
		case R.id.qrCode:
			sendQrCode();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_group_store_activity);

		// initViews must precede bindListeners, since bindListeners dereferences the view fields
		// it fills.
		currentUser = AppConfig.getUserInfo();
		initViews();
		bindListeners();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumes closes the page with RESULT_OK.
		setActive(true);
		setResult(Activity.RESULT_OK);
		finish();
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap acts only while the grid is clickable, and opens the member's profile by
		// playerUid.
		if(parent.isClickable() && memberAdapter!=null){
			ImGroupMember member = memberAdapter.getItemAt(position);
			Intent intent = new Intent(this, PersonalInfoActivity.class);
			intent.putExtra("uid", member.playerUid);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		ImGroupMember member = memberAdapter.getItemAt(position);
		if(member != null){
			Builder builder = new Builder(this);	
			// A long press offers two choices, a gift and an @-mention of memberName, which
			// MemberChoiceListener handles with the member.
			String[] choices = new String[]{"为TA送礼","@"+member.memberName};
			builder.setItems(choices, new MemberChoiceListener(this, member));
			builder.show();
		}
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
}
