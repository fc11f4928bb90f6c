/*
 * Remote control screen for a KTV room box. onCreate finds the buttons, registers this activity as
 * their click listener, reads the store and group extras, caches the user, and registers a
 * GroupQuitReceiver. Clicks take one of four routes. Volume, bullet screen, QR code and tape
 * switch send a JSON body through SendCommandTask to store.deviceId. Repeat, pause and change go
 * through OperaCommandTask. The four mode buttons go through SwitchModeTask. The song buttons open
 * other screens. The receiver is registered in initIntentData and unregistered in onDestroy, so
 * the two must stay paired.
 */
package com.fenteria.mystyle.ui.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.fenteria.im.activity.ImOrderSongActivity;
import com.fenteria.im.base.ErrorReceiver;
import com.fenteria.im.broadcastReceiver.ImIntentFilters;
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
import com.fenteria.mystyle.task.box_handler.OperaCommandTask;
import com.fenteria.mystyle.task.box_handler.OperaCommandTask.OperaCommandRequest;
import com.fenteria.mystyle.task.box_handler.SendCommandTask;
import com.fenteria.mystyle.task.box_handler.SendCommandTask.SendCommandTaskRequest;
import com.fenteria.mystyle.task.box_handler.SwitchModeTask;
import com.fenteria.mystyle.task.box_handler.SwitchModeTask.SwitchModeRequest;
import com.fenteria.mystyle.ui.song.SelectSongsActivity;
import com.obtazo.library.util.ToastUtils;

public final class ImKTVRemoterActivity extends AbsBaseActivity implements
		View.OnClickListener {

	private String groupId;
	/**
	 * Supplies uid as the box id, deviceId, storeId, roomName, roomId and checkStatus to every
	 * command. It is null if INTENT_STORE is missing, and a click would then throw.
	 */
	private StoreEntity store;
	private UserInfo user;

	/**
	 * Created with the activity but registered only in initIntentData; onDestroy unregisters it,
	 * and Android throws IllegalArgumentException when unregistering a receiver that was never
	 * registered.
	 */
	private final ErrorReceiver receiver = new GroupQuitReceiver(this);
	private ImageView changeButton;
	private ImageView resumePauseButton;
	private ImageView repeatButton;
	private ImageView muteButton;
	private ImageView lowerVolumeButton;
	private ImageView raiseVolumeButton;
	private LinearLayout volumeLayout;
	private ImageView orderSongButton;
	private ImageView recordedSongsButton;
	private ImageView liveButton;
	private ImageView initButton;
	private ImageView videoVodButton;
	private ImageView qrCodeButton;
	private ImageView bulletScreenButton;
	private ImageView backButton;
	private ImageView liveVodButton;
	private ImageView tapeSwitchButton;

	private void initIntentData() {
		this.store = (StoreEntity) this.getIntent().getSerializableExtra(
				"INTENT_STORE");
		groupId = this.getIntent().getStringExtra("INTENT_GROUP_ID");
		this.user = AppConfig.getUserInfo();

		this.registerReceiver(receiver, ImIntentFilters.groupQuitFilter());
	}

	/**
	 * Makes the tapped view unclickable before the request leaves, and gives it to
	 * ActivityButtonCallback together with this activity. Every caller here passes the current
	 * user's uid as target.
	 */
	private void sendCommand(TVBoxMessageType type, String deviceId,
			String target, String content, final View source) {
		if (source != null) {
			source.setClickable(false);
		}

		SendCommandTaskRequest request = new SendCommandTaskRequest(
				type.getType(), deviceId, target, content);
		SendCommandTask task = new SendCommandTask(this, request,
				new ActivityButtonCallback(this, source));
		task.start();
	}

	/**
	 * Sends a box command for the given user from any screen, as sendCommand does for this one.
	 */
	public static void sendBoxCommandMsg(android.content.Context context, TVBoxMessageType type,
			String deviceId, UserInfo user, String content, View source) {
		// Mirrors sendCommand for callers outside this screen. The target comes from the given
		// user, and the callback gets a null activity.
		if (source != null) {
			source.setClickable(false);
		}
		new SendCommandTask(context, new SendCommandTaskRequest(type.getType(), deviceId, user.uid, content),
				new ActivityButtonCallback(null, source)).start();
	}

	/**
	 * The request carries the box uid, group, current user and the mode's numeric value.
	 * ModeSwitchCallback also receives the mode being requested.
	 */
	private void switchMode(ProgramMode mode) {

		SwitchModeRequest request = new SwitchModeRequest();
		request.boxId = store.uid;
		request.groupId = groupId;
		request.playerId = AppConfig.getUserInfo().uid;
		request.type = mode.getValue();

		SwitchModeTask task = new SwitchModeTask(this, request,
				new ModeSwitchCallback(this, mode));
		task.start();
	}

	private void bindListeners() {
		changeButton.setOnClickListener(this);
		resumePauseButton.setOnClickListener(this);
		repeatButton.setOnClickListener(this);
		muteButton.setOnClickListener(this);
		lowerVolumeButton.setOnClickListener(this);
		raiseVolumeButton.setOnClickListener(this);

		volumeLayout.setOnClickListener(this);
		orderSongButton.setOnClickListener(this);
		recordedSongsButton.setOnClickListener(this);
		liveButton.setOnClickListener(this);
		initButton.setOnClickListener(this);
		videoVodButton.setOnClickListener(this);
		qrCodeButton.setOnClickListener(this);

		bulletScreenButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		liveVodButton.setOnClickListener(this);

		this.tapeSwitchButton.setOnClickListener(this);
	}

	/**
	 * The order-song screen opens only when store.checkStatus is exactly 1; any other value shows
	 * a toast asking the user to check in first. gotoSelect is passed on as goToSelectSong.
	 */
	private void orderSong(boolean gotoSelect) {
		if (store.checkStatus == 1) {
			Intent intent = new Intent(this, ImOrderSongActivity.class);
			intent.putExtra("boxId", store.uid);
			intent.putExtra("groupId", groupId);
			intent.putExtra("roomName",
					store.roomName);
			intent.putExtra("ktvId", store.storeId);
			intent.putExtra("playerId",
					user.uid);
			intent.putExtra("goToSelectSong", gotoSelect);
			startActivity(intent);
		} else {
			ToastUtils.show("请先签到！");
		}
	}

	private void findViews() {
		this.backButton = (ImageView) findViewById(R.id.back_button);
		this.bulletScreenButton = (ImageView) findViewById(R.id.bullet_screen_button);
		this.qrCodeButton = (ImageView) findViewById(R.id.qrcode_button);

		this.liveVodButton = (ImageView) findViewById(R.id.live_vod_button);
		this.initButton = (ImageView) findViewById(R.id.initialize_button);
		this.liveButton = (ImageView) findViewById(R.id.live_button);
		this.orderSongButton = (ImageView) findViewById(R.id.order_songs_button);
		this.recordedSongsButton = (ImageView) findViewById(R.id.recorded_songs_button);
		this.volumeLayout = (LinearLayout) findViewById(R.id.volume_layout);
		this.raiseVolumeButton = (ImageView) findViewById(R.id.volume_raise_button);
		this.lowerVolumeButton = (ImageView) findViewById(R.id.volume_lower_button);
		this.muteButton = (ImageView) findViewById(R.id.mute_button);
		this.repeatButton = (ImageView) findViewById(R.id.repeat_button);
		this.resumePauseButton = (ImageView) findViewById(R.id.resume_or_pause_button);
		this.changeButton = (ImageView) findViewById(R.id.change_button);
		this.videoVodButton = (ImageView) findViewById(R.id.video_vod_button);

		this.tapeSwitchButton = (ImageView) findViewById(R.id.tape_switch_button);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_remoter);

		// findViews must run before bindListeners, which dereferences every button field.
		findViews();

		bindListeners();
		initIntentData();
	}

	/**
	 * 打开选歌界面
	 */
	final void openSongSelection() {
		// Unlike orderSong, this does not check store.checkStatus and marks the launch with ktvBox
		// = true.
		Intent intent = new Intent(this, SelectSongsActivity.class);
		intent.putExtra("boxId", store.uid);
		intent.putExtra("groupId", groupId);
		intent.putExtra("roomName",
				store.roomName);
		intent.putExtra("ktvId", store.storeId);
		intent.putExtra("playerId",
				user.uid);
		intent.putExtra("ktvBox", true);
		startActivity(intent);
	}

	/**
	 * 歌曲命令
	 */
	public void operaCommand(BoxOperation boxOperation) {
		// songId is always empty here. The task gets a null callback, so this screen does not
		// react to the result.
		OperaCommandRequest request = new OperaCommandRequest();
		request.boxId = store.uid;
		request.groupId = groupId;
		request.playerId = AppConfig.getUserInfo().uid;
		request.songId = "";
		request.type = boxOperation.getValue();

		OperaCommandTask task = new OperaCommandTask(this, request, null);
		task.start();
	}

	@Override
	public void finish() {
		// The exit animation applies to every finish, including the back button.
		super.finish();
		overridePendingTransition(0, R.anim.translate_to_out);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id, so each button id in findViews must appear here for its click
		// to do anything.
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.volume_lower_button:
			// Each volume button serializes a BoxCommandBodyForVolume built from its VolumeAdjust
			// value with Gson, and sends it as a VOLUME_COMMAND.
			BoxCommandBodyForVolume commandBodyLower = new BoxCommandBodyForVolume(
					VolumeAdjust.LOWER.getValue());
			String contentLower = new Gson().toJson(commandBodyLower);
			sendCommand(TVBoxMessageType.VOLUME_COMMAND, store.deviceId,
					user.uid, contentLower, v);
			break;
		case R.id.volume_raise_button:
			BoxCommandBodyForVolume commandBodyRaise = new BoxCommandBodyForVolume(
					VolumeAdjust.RAISE.getValue());
			String contentRaise = new Gson().toJson(commandBodyRaise);
			sendCommand(TVBoxMessageType.VOLUME_COMMAND, store.deviceId,
					user.uid, contentRaise, v);
			break;
		case R.id.mute_button:
			BoxCommandBodyForVolume commandBodyMute = new BoxCommandBodyForVolume(
					VolumeAdjust.MUTE.getValue());
			String contentMute = new Gson().toJson(commandBodyMute);
			sendCommand(TVBoxMessageType.VOLUME_COMMAND, store.deviceId,
					user.uid, contentMute, v);
			break;
		case R.id.repeat_button:
			operaCommand(BoxOperation.REPEAT);
			break;
		case R.id.resume_or_pause_button:
			operaCommand(BoxOperation.RESUME_OR_PAUSE);
			break;
		case R.id.change_button:
			operaCommand(BoxOperation.CHANGE);
			break;
		case R.id.order_songs_button:
			orderSong(false);
			break;
		case R.id.recorded_songs_button:
			// These extra keys must match those read by ImKTVRecordedSongsActivity: room_name,
			// room_id, box_id, ktv_id and group_id.
			Intent intent = new Intent(this, ImKTVRecordedSongsActivity.class);
			intent.putExtra("room_name",
					store.roomName);
			intent.putExtra("box_id", store.uid);
			intent.putExtra("ktv_id", store.storeId);
			intent.putExtra("room_id", store.roomId);
			
			intent.putExtra("group_id", groupId);
			
			startActivity(intent);
			break;
		case R.id.video_vod_button:
			switchMode(ProgramMode.VIDEO_AND_VOD);
			break;
		case R.id.initialize_button:
			switchMode(ProgramMode.INIT);
			break;
		case R.id.live_button:
			switchMode(ProgramMode.LIVE);
			break;
		case R.id.live_vod_button:
			switchMode(ProgramMode.LIVE_AND_VOD);
			break;
		case R.id.bullet_screen_button:
			BoxCommandBodyForBulletScreen bulletCommandBody = new BoxCommandBodyForBulletScreen(
					0, 0);
			String bulletContent = new Gson().toJson(bulletCommandBody);
			sendCommand(TVBoxMessageType.BULLET_SCREEN_COMMAND,
					store.deviceId, user.uid, bulletContent,
					v);
			break;
		case R.id.qrcode_button:
			BoxCommandBodyForQRCode qrCodeCommandBody = new BoxCommandBodyForQRCode(
					0, 0);

			String qrCodeContent = new Gson().toJson(qrCodeCommandBody);
			sendCommand(TVBoxMessageType.QR_CODE_COMMAND, store.deviceId,
					user.uid, qrCodeContent, v);
			break;
		case R.id.tape_switch_button:
			// The tape switch carries no settings, so an empty JSON object is sent as the content.
			sendCommand(TVBoxMessageType.BOX_TAPED_SWITCH_COMMAND, store.deviceId,
					user.uid, "{}", v);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initIntentData and runs before the superclass tears down
		// the activity.
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}
}
