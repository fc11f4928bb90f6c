/*
 * Runs one chat screen for a group, personal or hall conversation and the group live-stream, KTV
 * box and gift features around it. onNewIntent reads the conversation from the "chat" extra and
 * fills listItem, chatMessage, chatPlayer and currentUser. Most other methods read these fields,
 * so it must run first. Messages load 20 at a time on a background thread into messageAdapter.
 * Every outgoing message goes through sendFileMessage: attachments go to UploadFileByChatTask
 * first, and the rest go straight to XmppServiceNew as a command intent. Group chats also load the
 * room's store list, live state and admin, and these drive the list height, the box buttons and
 * the gift dialog.
 */
package com.fenteria.im.activity;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenteria.im.adapter.ActionCallback;
import com.fenteria.im.adapter.ChatMessageAdapter2;
import com.fenteria.im.adapter.StoreAdapter;
import com.fenteria.im.broadcastReceiver.ImIntentFilters;
import com.fenteria.im.chat.ChatManager;
import com.fenteria.im.chat.VideoCapture;
import com.fenteria.im.chat.VideoCaptureListener;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.message.MessageSender;
import com.fenteria.im.model.ConversationType;
import com.fenteria.im.model.ImChatMessage;
import com.fenteria.im.model.ImGiftMessage;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.model.ImGroupMember;
import com.fenteria.im.model.ImGroupShare;
import com.fenteria.im.model.LoadState;
import com.fenteria.im.model.MessageContentType;
import com.fenteria.im.model.MessageOwner;
import com.fenteria.im.service.ServiceCommand;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.im.view.ImInputListener;
import com.fenteria.im.view.ImInputView;
import com.fenteria.im.view.ImTextDialog;
import com.fenteria.im.view.OnKtvListener;
import com.fenteria.im.view.Markable;
import com.fenteria.im.view.OnVideoListener;
import com.fenteria.im.view.OnLiveListener;
import com.fenteria.im.view.OnPhotoListener;
import com.fenteria.im.view.OnRecordFinishListener;
import com.fenteria.im.view.OnGameListener;
import com.fenteria.im.view.OnSendGroupGiftListener;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.TVBoxMessageType;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.config.SendTarget;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.model.CompositionDetailEntity;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.GroupLiveCheck;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.StoreEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.box.BoxCommandBodyForLive;
import com.fenteria.mystyle.model.box.LiveDisplayPosition;
import com.fenteria.mystyle.task.box_handler.RoomDetailTask;
import com.fenteria.mystyle.task.box_handler.RoomDetailTask.RoomDetailRequest;
import com.fenteria.mystyle.task.box_handler.SendCommandTask.SendCommandTaskRequest;
import com.fenteria.mystyle.task.composition_handler.PlayerFocusPlayerTask;
import com.fenteria.mystyle.task.composition_handler.PlayerFocusPlayerTask.PlayerFocusPlayerRequest;
import com.fenteria.mystyle.task.group_handler.CheckGroupLiveTask;
import com.fenteria.mystyle.task.group_handler.CheckGroupLiveTask.CheckGroupLiveTaskRequest;
import com.fenteria.mystyle.task.group_handler.GetGroupAdminTask;
import com.fenteria.mystyle.task.group_handler.GetGroupAdminTask.GetGroupAdminRequest;
import com.fenteria.mystyle.task.group_handler.NoticeGroupLivingTask;
import com.fenteria.mystyle.task.group_handler.NoticeGroupLivingTask.NoticeGroupLivingTaskRequest;
import com.fenteria.mystyle.task.upload_file_handler.UploadFileByChatTask;
import com.fenteria.mystyle.task.upload_file_handler.UploadFileByChatTask.UploadFileByChatRequest;
import com.fenteria.mystyle.ui.GameWebActivity;
import com.fenteria.mystyle.ui.box.ImKTVRemoterActivity;
import com.fenteria.mystyle.ui.commodity.CommodityController;
import com.fenteria.mystyle.ui.commodity.CommodityListener;
import com.fenteria.mystyle.ui.commodity.GiftPopupHandler;
import com.fenteria.mystyle.ui.commodity.ListItemViews;
import com.fenteria.mystyle.ui.controler.LivePlayerController;
import com.fenteria.mystyle.ui.controler.RecorderController;
import com.fenteria.mystyle.ui.song.SelectSongsActivity;
import com.fenteria.mystyle.ui.store.PlayerDao;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.callback.OnLoadMoreListener;
import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.image.ImagePicker;
import com.obtazo.library.image.Notifier;
import com.obtazo.library.image.PhotoListener;
import com.obtazo.library.lifecycle.LoadMoreView;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.TaskRunner;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.widget.MyRelativeLayout;
import com.obtazo.library.widget.TopLoadMoreOverScrollListView;
import com.lorvalio.ysmplayer.IFlyMediaCallback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements the input, media, menu, gift and load-more listener interfaces itself, so
 * initListeners and onNewIntent can register the activity directly as the target of each widget
 * callback.
 */
public final class ImChatActivity extends AbsBaseActivity implements
		View.OnClickListener, Chronometer.OnChronometerTickListener, ActionCallback,
		VideoCaptureListener, ImInputListener, OnGameListener,
		OnRecordFinishListener, OnLiveListener, OnPhotoListener,
		OnSendGroupGiftListener, OnVideoListener, Markable,
		CommodityListener, OnLoadMoreListener, PhotoListener, OnKtvListener {

	TopLoadMoreOverScrollListView messageListView;
	ImInputView inputView;
	ChatMessageAdapter2 messageAdapter;
	Chronometer liveTimer, callTimer;
	TextView titleView, liveHintView, statusText, subtitleView, liveStopView,
			liveTipView;
	private TextView liveLabel;
	SurfaceView liveSurface;
	RecorderController liveController;
	LivePlayerController playerController;
	ChatMessageMessageListItem listItem;
	public ChatMessage chatMessage;
	/**
	 * Maps a message id to its list item; updateMessageItem re-puts an entry here whenever a
	 * failed message is resent.
	 */
	final HashMap<String, ChatMessageEntityItem> messageItemMap = new HashMap<String, ChatMessageEntityItem>();
	/**
	 * Registered with the message filter in onNewIntent and unregistered in onDestroy, where a
	 * failure to unregister is swallowed.
	 */
	private final ChatBroadcastReceiver chatReceiver = new ChatBroadcastReceiver(
			this);
	/**
	 * Created on demand by finish or by the group-settings result; when non-null it is handed to
	 * setResult as the RESULT_OK data.
	 */
	private Intent resultIntent;
	/**
	 * Copied into the "result" extra of resultIntent by finish for group and personal chats.
	 */
	Integer resultValue;
	AlertDialog dialog;
	Player chatPlayer, adminPlayer, targetPlayer;
	public CommodityController giftDialog;
	boolean fromMemberSelect;
	UserInfo currentUser;
	ArrayList<StoreEntity> storeList;
	Timer timer;
	StoreAdapter storeAdapter;
	ListView storeListView;
	GroupLiveCheck.LiveMessage liveMessage;
	MyRelativeLayout rootLayout;
	/**
	 * Pixel sizes read by getFullHeight, getHalfHeight and getMiniHeight; panelHeight sets how far
	 * the list shrinks when the live player is shown.
	 */
	int titleHeight, containerHeight, panelHeight;
	/**
	 * Holds the last value passed to setOrientation; the initial 6 is the case that setOrientation
	 * maps to zero rotation.
	 */
	int orientation = 6;
	int defaultOrientation = orientation;
	boolean orientationChanged = false;
	int pendingAction = 0;
	int noOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	int lastOrientationValue = noOrientation;
	/**
	 * Pixel height taken by the store list (row count times 35dp), set by refreshStoreList and
	 * subtracted in getFullHeight.
	 */
	private int listHeightOffset;
	private OrientationEventListener orientationListener;

	/**
	 * Receives message codes 1001 and 1002, which showBottomBar and showTopBar post with a 5
	 * second delay.
	 */
	private final Handler uiHandler = new Handler(new ViewHideHandler(this));

	private ImageView titleRightButton, songButton, remoteButton, giftButton;
	private RelativeLayout rotateLayout;
	RelativeLayout livePlayerLayout, topBarLayout, topBarPanel,
			bottomBarLayout, bottomBarPanel, liveTopBar;
	View bottomPanelView;

	private IFlyMediaCallback playerCallback = new LivePlayerCallback(this);
	private IFlyMediaCallback liveCallback = new LiveStreamCallback(this);

	/**
	 * Non-smooth variant: it scrolls only while the list is idle, so an ongoing user scroll is not
	 * interrupted.
	 */
	final void scrollToBottom() {
		scrollListToBottom(false);
	}

	/**
	 * Sends a follow request from the current user to the chat partner; the result goes to
	 * FollowUserCallback. Both currentUser and chatPlayer must already be set by onNewIntent.
	 */
	private void focusPlayer() {
		PlayerFocusPlayerRequest playerFocusPlayerRequest = new PlayerFocusPlayerRequest(
				currentUser.uid, chatPlayer.uid);
		PlayerFocusPlayerTask followTask = new PlayerFocusPlayerTask(this,
				playerFocusPlayerRequest, new FollowUserCallback(this));
		followTask.refresh();
	}

	/**
	 * Leaves live mode: restores the voice button, store list and bottom panel and returns the
	 * message list to full height. If this device was broadcasting, it stops the recorder and
	 * sends a live "end" message carrying liveMessage's uid, so liveMessage has to be set whenever
	 * recording is running. Finishes through refreshLiveState.
	 */
	final void exitLiveMode() {
		inputView.setNeedVoice(true);
		liveStopView.setVisibility(View.GONE);
		liveTopBar.setVisibility(View.GONE);
		liveSurface.setVisibility(View.INVISIBLE);
		livePlayerLayout.setVisibility(View.GONE);
		storeListView.setVisibility(View.VISIBLE);
		bottomPanelView.setVisibility(View.VISIBLE);
		setListHeight(getFullHeight());

		if (liveController.getRecorder().isRunning()) {
			liveController.stopRecording();
			ImChatMessage message = new ImChatMessage();
			message.imMessageType = MessageContentType.live;
			message.imMessageLiveType = LoadState.end;
			message.ImMessageLiveUid = liveMessage.getUid();
			sendFileMessage(null, message);
		}
		if (playerController.getPlayer().isRunning()) {
			playerController.stopAndClear();
		}
		refreshLiveState();
	}

	/**
	 * Stops any running recording or playback and rebuilds the live hint from liveMessage. When
	 * the live is online and the broadcaster is someone else, the hint names them by otherName for
	 * live type 0 or by otherRemark for type 1. When the broadcaster is the current user, the hint
	 * gets an empty name and its visibility is left unchanged. Afterwards the box buttons are
	 * refreshed and each store is flagged as live when its uid matches the broadcaster's id.
	 */
	final void refreshLiveState() {
		playerController.getSurfaceView().setVisibility(View.INVISIBLE);
		livePlayerLayout.setVisibility(View.GONE);
		setListHeight(getFullHeight());

		if (liveController.getRecorder().isRunning()) {
			liveController.stopRecording();
		}
		if (playerController.getPlayer().isRunning()) {
			playerController.stopAndClear();
		}
		if (liveMessage != null && liveMessage.getOnline() == 1) {
			liveTipView.setVisibility(View.GONE);
			liveStopView.setVisibility(View.GONE);
			storeListView.setVisibility(View.VISIBLE);
			if (liveMessage.getOtherId().equals(currentUser.uid)) {
				liveHintView.setText(getString(R.string.msg_group_live_to,
						""));
			} else {
				if (liveMessage.getLiveType() == 0) {
					liveHintView.setText(getString(R.string.msg_group_live_to,
							liveMessage.getOtherName()));
				} else if (liveMessage.getLiveType() == 1) {
					liveHintView.setText(getString(R.string.msg_group_live_to,
							liveMessage.getOtherRemark()));
				}
				liveHintView.setVisibility(View.VISIBLE);
			}
		} else {
			liveHintView.setVisibility(View.GONE);
			liveTopBar.setVisibility(View.GONE);
			storeListView.setVisibility(View.VISIBLE);
			playerController.getSurfaceView().setVisibility(View.INVISIBLE);
		}
		updateBoxButtons();
		if (storeList != null) {
			// A store counts as live only when all three hold: liveMessage exists, its otherId
			// equals the store uid, and online is 1. Any other case resets the flag to false.
			for (StoreEntity storeEntity : storeList) {
				storeEntity.isOnLiving = (liveMessage != null
						&& TextUtils.equals(storeEntity.uid,
								liveMessage.getOtherId()) && liveMessage
						.getOnline() == 1);
			}
		}
		if (storeAdapter != null) {
			storeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The gift button depends on the store list having any entry at all. The song and remote
	 * buttons need at least one store whose checkStatus is 1.
	 */
	final void updateStoreVisibility() {
		giftButton
				.setVisibility(storeList != null && !storeList.isEmpty() ? View.VISIBLE
						: View.GONE);
		boolean hasBoxes = !filterOnlineStores(storeList).isEmpty();
		songButton.setVisibility(hasBoxes ? View.VISIBLE : View.GONE);
		remoteButton.setVisibility(hasBoxes ? View.VISIBLE : View.GONE);
	}

	/**
	 * btn_play is hidden during an online live of type 1 even when online boxes exist; btn_gift2
	 * depends only on having an online box.
	 */
	private void updateBoxButtons() {
		boolean hasBoxes = !filterOnlineStores(storeList).isEmpty();
		boolean isOnLive = liveMessage != null
				&& liveMessage.getOnline() == 1
				&& liveMessage.getLiveType() == 1;
		findViewById(R.id.btn_play).setVisibility(
				!isOnLive && hasBoxes ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_gift2).setVisibility(
				hasBoxes ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sizes the store list to fit every row and then shrinks the message list by the same amount.
	 * For example, 3 stores at 35dp give 105dp converted to pixels. listHeightOffset is set before
	 * setListHeight so that getFullHeight already subtracts it. replaceAll runs only when the
	 * adapter is first created; later calls only notify the existing adapter.
	 */
	final void refreshStoreList() {
		storeListView.setVisibility(View.VISIBLE);
		int storeItemHeight = DisplayUtil.dpToPxInt(35.0F);
		listHeightOffset = ((storeList != null ? storeList.size() : 0))
				* storeItemHeight;
		storeListView.getLayoutParams().height = listHeightOffset;

		setListHeight(getFullHeight());

		if (storeAdapter == null) {
			storeListView.setAdapter(storeAdapter = new StoreAdapter());
			storeAdapter.replaceAll(storeList);
		} else {
			storeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Loads a page on a new LoadMessagesThread. startIndex is how many messages are already loaded
	 * (0 at open, getCount2 on load-more) and count is the page size.
	 */
	private void loadMessages(int startIndex, int count) {
		Thread loadThread = new LoadMessagesThread(this, startIndex, count);
		loadThread.start();
	}

	/**
	 * Encodes the gift as JSON in the message content and sends it without a file. adminPlayer
	 * must be non-null because its uid is written into the gift.
	 */
	private void sendGift(int priceTotal, String toId, String toNickName,
			CommodityEntity commodityEntity) {
		ImChatMessage message = new ImChatMessage();
		message.imMessageType = MessageContentType.groupGift;
		ImGiftMessage giftMessage = new ImGiftMessage(commodityEntity.getUid(),
				toId, adminPlayer.uid, priceTotal,
				commodityEntity.getImageIosResource(),
				commodityEntity.getImageAndResource(),
				commodityEntity.getImageMin(), currentUser.nickName,
				toNickName, commodityEntity.getFullName());
		message.content = giftMessage.toJsonObject().toString();
		sendFileMessage(null, message);
	}

	/**
	 * Hands a message to XmppServiceNew, with the command chosen by the conversation type that
	 * sendFileMessage set.
	 */
	void sendMessageViaService(ImChatMessage message) {
		Intent intent = new Intent(this, XmppServiceNew.class);
		switch (message.imChatType) {
		case group:
			// Any failure while casting or reading the group name and avatar is swallowed, so the
			// intent is still sent without those two extras.
			try {
				intent.putExtra("type", ServiceCommand.sendMessageToGroup);
				intent.putExtra("group_name", ((GroupChatMessage) chatMessage)
						.getGroupName());
				intent.putExtra("group_avatar",
						((GroupChatMessage) chatMessage).getGroupImageHead());
			} catch (Exception e) {

			}
			break;
		case hall:
			intent.putExtra("type", ServiceCommand.sendMessageToHall);
			// Only hall text messages carry the input view's "top" flag; other content types keep
			// their existing isOnTop value.
			if (message.imMessageType == MessageContentType.text) {
				message.isOnTop = inputView.isTopSelected();
			}
			break;
		case person:
			intent.putExtra("type", ServiceCommand.sendMessage);
			break;

		}
		// Both the message and the current chat partner travel as extras whatever the conversation
		// type.
		intent.putExtra("message", message);
		intent.putExtra("player", chatPlayer);
		startService(intent);

	}

	/**
	 * Sends a group invitation card: the group is serialized to JSON as content, and the subject
	 * is a fixed prefix followed by the group name.
	 */
	private void shareGroup(ImGroup imGroup) {
		ImGroupShare groupShare = new ImGroupShare(imGroup);
		ImChatMessage message = new ImChatMessage();
		message.content = groupShare.toJson();
		message.subject = "分享了群组" + imGroup.name;
		message.imMessageType = MessageContentType.groupShare;
		sendFileMessage(null, message);
	}

	/**
	 * Posts a TV box command, identified by the enum's type value, for a box id and player id. The
	 * JSON body is sent as given, and the task reports back to this activity.
	 */
	private void sendTvBoxCommand(TVBoxMessageType type, String boxId,
			String playerId, String bodyJsonString) {
		SendCommandTaskRequest request = new SendCommandTaskRequest(
				type.getType(), boxId, playerId, bodyJsonString);
		SendChatCommandTask task = new SendChatCommandTask(this, this, request);
		task.refresh();
	}

	/**
	 * Builds a live command body that asks for the top-left display position, serializes it with
	 * Gson and addresses it to the store's deviceId on behalf of the current user.
	 */
	void sendLiveToBox(StoreEntity storeEntity) {
		BoxCommandBodyForLive bodyForLive = new BoxCommandBodyForLive(
				0,
				LiveDisplayPosition.LIVE_DISPLAY_TOP_LEFT.getValue(),
				1);
		String body = new Gson().toJson(bodyForLive);
		sendTvBoxCommand(TVBoxMessageType.LIVE_COMMAND, storeEntity.deviceId,
				currentUser.uid, body);
	}

	/**
	 * Single send path for every outgoing message. It stamps a random UUID, the conversation key,
	 * the send time, the self owner and a Player copy of the current user. With a file, the size
	 * label is taken from the original, and the file is copied to a temp path that then replaces
	 * it, so the upload reads the copy. A message with a file is uploaded first; one without goes
	 * straight to the service.
	 */
	void sendFileMessage(File file, ImChatMessage message) {
		message.uid = UUID.randomUUID().toString();
		// typeUid comes from chatMessage's type: the group id for groups, the sender id for
		// personal and room chats, or a fixed key for user-event and system messages.
		switch (chatMessage.getMessageType()) {
		case GROUP_MESSAGE:
			message.typeUid = ((GroupChatMessage) chatMessage).getGroupId();
			break;
		case PERSONAL_MESSAGE:
		case ROOM_MESSAGE:
			message.typeUid = chatMessage.getFromUserId();
			break;
		case USER_EVENT_MESSAGE:
			message.typeUid = "userMessage";
			break;
		case SYSTEM_MESSAGE:
			message.typeUid = "systemMessage";
			break;
		}
		message.sendTime = new Date(System.currentTimeMillis());
		message.imFromType = MessageOwner.self;
		UserInfo userInfo = currentUser;
		message.player = new Player();
		message.player.uid = userInfo.uid;
		message.player.nickName = userInfo.nickName;
		message.player.headImgPath = userInfo.headImgPath;
		if (file != null) {
			message.fileSize = Formatter.formatFileSize(this, file.length());
			message.tempFilePath = ImageUrlUtils.buildTempPath(file.getPath());
			File tempFile = new File(message.tempFilePath);
			// Creates the temp directory on first use so that copyFile has a destination.
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
			ImageUrlUtils.copyFile(file, tempFile);
			file = tempFile;
		}

		// The conversation type comes from listItem, not chatMessage. User-event and system items
		// leave imChatType unset here.
		switch (listItem.getMessageType()) {
		case GROUP_MESSAGE:
			message.imChatType = ConversationType.group;
			break;
		case PERSONAL_MESSAGE:
			message.imChatType = ConversationType.person;
			break;
		case ROOM_MESSAGE:
			message.imChatType = ConversationType.hall;
			break;
		}
		if (file != null) {
			uploadFile(file, message);
		} else {
			sendMessageViaService(message);
		}
	}

	/**
	 * Shares a work as a composition message whose content is a JSON object of its id, path,
	 * author nickname and title. A JSON error is swallowed, and whatever was filled in is still
	 * sent.
	 */
	void shareSong(String id, String songUrl, String nickName,
			String songName) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", id);
			jsonObject.put("songPath", songUrl);
			jsonObject.put("nickName", nickName);
			jsonObject.put("songName", songName);
		} catch (Exception e) {

		}
		ImChatMessage message = new ImChatMessage();
		message.content = jsonObject.toString();
		message.subject = "分享了作品" + songName;
		message.imMessageType = MessageContentType.composition;
		sendFileMessage(null, message);
	}

	/**
	 * Only group chats request room details, which fetch the group's stores and KTV rooms for the
	 * current user; StoreListCallback handles the reply.
	 */
	private void requestRoomDetail(boolean current, final StoreEntity storeEntity) {
		if (listItem.getMessageType() == ChatMessageType.GROUP_MESSAGE) {
			RoomDetailRequest roomDetailRequest = new RoomDetailRequest(
					((GroupChatMessage) chatMessage).getGroupId(), currentUser.uid);
			new RoomDetailTask(this, roomDetailRequest, new StoreListCallback(this)).refresh();
		}
	}

	/**
	 * Joins store name and room name with no separator, for example "A" and "101" give "A101". The
	 * order matches the input list, so a dialog index maps straight back to the list.
	 */
	public static CharSequence[] storeNames(List<StoreEntity> items) {
		int len = items.size();
		String[] names = new String[len];
		for (int i = 0; i < len; i++) {
			StoreEntity box = items.get(i);
			names[i] = box.storeName + box.roomName;
		}
		return names;
	}

	/**
	 * Keeps stores whose checkStatus is 1. A null list yields an empty list, which callers test
	 * with isEmpty.
	 */
	public static List<StoreEntity> filterOnlineStores(
			List<StoreEntity> stores) {
		List<StoreEntity> onlineBoxes = new ArrayList<StoreEntity>();
		if (stores != null) {
			for (StoreEntity store : stores) {

				if (store.checkStatus == 1) {
					onlineBoxes.add(store);
				}
			}
		}
		return onlineBoxes;
	}

	/**
	 * Group resends pass the whole item to the service. resendMessage passes only the id.
	 */
	private void resendGroupMessage(final ChatMessageEntityItem item) {
		Intent intent = new Intent(ImChatActivity.this, XmppServiceNew.class);
		intent.putExtra("message", item);
		intent.putExtra("type", ServiceCommand.reSendMessageToGroup);
		ImChatActivity.this.startService(intent);
	}

	/**
	 * Uploads the temp copy; AttachmentUploadCallback receives the message and the file so the
	 * send can continue after the upload.
	 */
	private void uploadFile(final File file, ImChatMessage message) {
		UploadFileByChatRequest uploadRequest = new UploadFileByChatRequest(
				file);
		UploadFileByChatTask uploadTask = new UploadFileByChatTask(this,
				uploadRequest, new AttachmentUploadCallback(this, message,
						file));
		uploadTask.refresh();
	}

	void resendMessage(final String uuid) {
		Intent intent = new Intent(ImChatActivity.this, XmppServiceNew.class);
		intent.putExtra("uid", uuid);
		intent.putExtra("type", ServiceCommand.reSendMessage);
		ImChatActivity.this.startService(intent);

	}

	/**
	 * Points an existing gift dialog at a chosen member and shows it; nothing happens when no
	 * dialog exists yet. onActivityResult calls onSendGroupGift first so the dialog is created
	 * before this runs.
	 */
	final void setGiftTarget(String uid, String nickName, String icon) {

		if (giftDialog != null) {
			GroupChatMessage chatMessage = (GroupChatMessage) this.chatMessage;
			targetPlayer = new Player();
			targetPlayer.uid = uid;
			targetPlayer.nickName = nickName;
			targetPlayer.headImgPath = icon;
			giftDialog.toPlayerId = targetPlayer.uid;
			giftDialog.otherId = chatMessage.getGroupId();
			giftDialog.nickName = targetPlayer.nickName;
			giftDialog.headImgPath = targetPlayer.headImgPath;
			giftDialog.propertyName = AppConfig.getUserInfo().nickName + "在"
					+ chatMessage.getGroupName() + "群给你送礼拉";
			giftDialog.autoShow = true;
			giftDialog.showPopup();
		}

	}

	/**
	 * A smooth request scrolls regardless of state; otherwise the list must be idle. Before
	 * jumping to the last row, the adapter is asked to prefetch from just above the first visible
	 * row. For example, with the first visible position 5 and one header, prefetch starts at 5 -
	 * (1 + 1) = 3.
	 */
	void scrollListToBottom(boolean smooth) {
		if (messageListView != null
				&& (smooth || messageListView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
			int headerViewsCount = messageListView.getHeaderViewsCount();
			headerViewsCount = headerViewsCount + 1;
			int firstPosition = messageListView.getFirstVisiblePosition();
			messageAdapter.prefetch(firstPosition - headerViewsCount,
					Integer.MAX_VALUE);
			messageListView.setSelection(messageAdapter.getCount() - 1);
		}
	}

	/**
	 * Maps orientation codes to a view rotation and a recorder rotation: 1 gives 90 and 1, 3 gives
	 * 270 and 3, 6 gives 0 and 0, 8 gives 180 and 2. Other values are stored but leave both
	 * rotations as they were. A change during recording sets orientationChanged and ends the live.
	 */
	void setOrientation(int orientation) {
		this.orientation = orientation;

		switch (orientation) {
		case 1:
			rotateLayout.setRotation(90);
			liveController.setRotation(1);
			break;
		case 3:
			rotateLayout.setRotation(270);
			liveController.setRotation(3);
			break;
		case 6:
			rotateLayout.setRotation(0);
			liveController.setRotation(0);
			break;
		case 8:
			rotateLayout.setRotation(180);
			liveController.setRotation(2);
			break;
		}

		if (liveController.getRecorder().isRunning()) {
			orientationChanged = true;
			exitLiveMode();
		}
	}

	private void appendAtName(String nickName) {
		if (currentUser != null && currentUser.nickName != null
				&& !currentUser.nickName.equals(nickName)) {
			inputView.setAppendName(nickName + " ");
		} else {
			ToastUtils.show2("不能@自己");
		}
	}

	/**
	 * Replaces any open dialog. The title offers portrait for even codes and landscape for odd
	 * ones: 6 and 8 give portrait, 1 and 3 give landscape. Both answers go to listeners that
	 * receive the requested orientation.
	 */
	void showOrientationDialog(final int orientation) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		dialog = new AlertDialog.Builder(this)
				.setTitle(
						"手机方向发生旋转，是否启用"
								+ (orientation % 2 == 0 ? "竖屏" : "横屏") + "直播？")
				.setNegativeButton("否",
						new OrientationCancelListener(this, orientation))
				.setPositiveButton("是",
						new OrientationConfirmListener(this, orientation))
				.create();
		dialog.show();

	}

	/**
	 * Records whether the last row was visible before resizing. If it was, the list scrolls
	 * smoothly to the bottom again after the new height, so the newest message stays in view.
	 */
	void setListHeight(int height) {
		int lastIndex = messageListView.getLastVisiblePosition();
		messageListView.getLayoutParams().height = height;
		messageListView.requestLayout();
		if (lastIndex == messageListView.getCount() - 1
				- messageListView.getHeaderViewsCount()) {
			scrollListToBottom(true);
		}
	}

	/**
	 * Binds the views and creates the live controllers once. The live title bar and player area
	 * are square, one screen width on a side.
	 */
	private void initViews() {
		messageListView = (TopLoadMoreOverScrollListView) findViewById(android.R.id.list);
		inputView = (ImInputView) findViewById(R.id.input);
		titleRightButton = (ImageView) findViewById(R.id.title_rightButton1);
		titleView = (TextView) findViewById(R.id.title_text);
		liveHintView = (TextView) findViewById(R.id.tv_hint);
		statusText = (TextView) findViewById(R.id.tv_preview_txt);
		subtitleView = (TextView) findViewById(R.id.tv_subtitle);
		liveSurface = (SurfaceView) findViewById(R.id.videoHolder);
		liveTimer = (Chronometer) findViewById(R.id.tv_timer);
		callTimer = (Chronometer) findViewById(R.id.tv_call_timer);
		liveStopView = (TextView) findViewById(R.id.tv_stop);
		liveLabel = (TextView) findViewById(R.id.tv_label);
		liveTipView = (TextView) findViewById(R.id.tv_tip);
		liveTopBar = (RelativeLayout) findViewById(R.id.rl_live_title);
		rotateLayout = (RelativeLayout) findViewById(R.id.rl_rotate);
		livePlayerLayout = (RelativeLayout) findViewById(R.id.rl_player_layout);
		topBarLayout = (RelativeLayout) findViewById(R.id.rl_top_bar);
		topBarPanel = (RelativeLayout) findViewById(R.id.rl_top_panel);
		bottomBarLayout = (RelativeLayout) findViewById(R.id.rl_bottom_bar);
		bottomBarPanel = (RelativeLayout) findViewById(R.id.rl_bottom_panel);
		bottomPanelView = findViewById(R.id.rl_bottom);
		rootLayout = (MyRelativeLayout) findViewById(R.id.root);
		storeListView = (ListView) findViewById(R.id.lv_box_list);
		songButton = (ImageView) findViewById(R.id.btn_song);
		remoteButton = (ImageView) findViewById(R.id.btn_play2);
		giftButton = (ImageView) findViewById(R.id.btn_gift);
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ChatLayoutListener(this));
		titleRightButton.setImageResource(R.drawable.tt);
		messageListView.setNeedHeadView(false);
		inputView.setHint("输入信息...");
		inputView.addClickableView(messageListView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				DisplayUtil.getScreenWidth(), DisplayUtil.getScreenWidth());
		liveTopBar.setLayoutParams(params);
		livePlayerLayout.setLayoutParams(params);
		// The camera preview keeps a 240:320 ratio at screen width and is centered with equal
		// negative margins. For example, a width of 1080 gives a height of 1440 and margins of
		// -(1440 - 1080) / 2 = -180.
		RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(
				DisplayUtil.getScreenWidth(), DisplayUtil.getScreenWidth()
						* 320 / 240);
		previewParams.topMargin = -(previewParams.height - previewParams.width) / 2;
		previewParams.bottomMargin = previewParams.topMargin;
		liveSurface.setLayoutParams(previewParams);
		liveSurface.requestLayout();
		// The null checks keep the recorder and player from being created twice if initViews runs
		// again.
		if (liveController == null) {
			liveController = new RecorderController(this, liveSurface,
					liveCallback);
			liveController.initRecorder(0);
		}
		if (playerController == null) {
			playerController = new LivePlayerController(this, livePlayerLayout,playerCallback);
			playerController.initPlayer();
		}
	}

	/**
	 * The bottom panel counts toward the layout only while visible; startLive hides it and
	 * exitLiveMode restores it.
	 */
	private int getFooterHeight() {
		return bottomPanelView.getVisibility() == View.VISIBLE ? bottomPanelView
				.getHeight() : 0;
	}

	private void initListeners() {
		inputView.setOnSubmitListener(this);
		inputView.setOnGetAudioListener(this);
		inputView.setOnGetPhotoListener(this);
		inputView.setOnGetVideoListener(this);
		inputView.setOnGameListener(this);
		inputView.setOnPhotoListener(this);
		inputView.setOnVideoListener(this);
		inputView.setOnLiveListener(this);
		titleRightButton.setOnClickListener(this);
		liveStopView.setOnClickListener(this);
		liveLabel.setOnClickListener(this);
		liveTipView.setOnClickListener(this);
		livePlayerLayout.setOnClickListener(this);
		liveTopBar.setOnClickListener(this);
		liveHintView.setOnClickListener(this);
		liveTimer.setOnChronometerTickListener(this);
		findViewById(R.id.btn_play).setOnClickListener(this);
		findViewById(R.id.btn_gift2).setOnClickListener(this);
		topBarLayout.setOnClickListener(this);
		bottomBarLayout.setOnClickListener(this);
		songButton.setOnClickListener(this);
		remoteButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);
		// Created but not enabled. It is enabled in onLive and disabled by the stop labels and in
		// onDestroy.
		orientationListener = new ChatOrientationListener(this, this, 3);
		storeListView.setOnItemClickListener(new StoreItemClickListener(this));
	}

	/**
	 * Asks for the group admin only for group chats with the admin feature enabled;
	 * GroupGiftCallback receives the result.
	 */
	private void checkGroupAdmin() {
		if (listItem.getMessageType() == ChatMessageType.GROUP_MESSAGE) {
			if (AppConfig.groupAdminEnabled) {
				GetGroupAdminRequest request = new GetGroupAdminRequest();
				request.groupid = ((GroupChatMessage) chatMessage).getGroupId();
				GetGroupAdminTask adminTask = new GetGroupAdminTask(this,
						request, new GroupGiftCallback(
								this));
				adminTask.refresh();
			}
		}
	}

	/**
	 * Checks for a running group live under the same group-only and feature-flag conditions;
	 * GroupLiveCallback receives the result.
	 */
	final void checkGroupLive() {
		if (listItem.getMessageType() == ChatMessageType.GROUP_MESSAGE) {
			if (AppConfig.groupLiveEnabled) {
				CheckGroupLiveTaskRequest request = new CheckGroupLiveTaskRequest(
						((GroupChatMessage) chatMessage).getGroupId());
				CheckGroupLiveTask adminTask = new CheckGroupLiveTask(this,
						request, new GroupLiveCallback(this));
				adminTask.refresh();
			}
		}
	}

	/**
	 * Posts ChatClickRunnable one second later, only while liveMessage reports online.
	 */
	final void noticeLiving() {
		if (liveMessage != null && liveMessage.getOnline() == 1) {
			TaskRunner.postDelayed(new ChatClickRunnable(this), 1000L);
		}
	}

	/**
	 * Shows the bottom bar and restarts its 5 second timer. Removing the pending 1001 first means
	 * repeated taps extend the window instead of stacking messages.
	 */
	final void showBottomBar() {
		bottomBarLayout.setVisibility(View.VISIBLE);
		bottomBarPanel.setVisibility(View.VISIBLE);
		uiHandler.removeMessages(1001);
		uiHandler.sendEmptyMessageDelayed(1001, 5 * 1000L);
	}

	/**
	 * Same pattern for the top bar with message code 1002.
	 */
	final void showTopBar() {
		topBarLayout.setVisibility(View.VISIBLE);
		topBarPanel.setVisibility(View.VISIBLE);
		uiHandler.removeMessages(1002);
		uiHandler.sendEmptyMessageDelayed(1002, 5 * 1000L);
	}

	private void selectSongs() {

		// Requires at least one online box and opens song selection for the first online box.
		List<StoreEntity> onlineBoxes = filterOnlineStores(this.storeList);
		if (!onlineBoxes.isEmpty()) {
			StoreEntity box = onlineBoxes.get(0);
			Intent intent = new Intent(this, SelectSongsActivity.class);
			intent.putExtra("boxId", box.uid);
			// The cast means this is only usable in group chats, where the song buttons are shown.
			intent.putExtra("groupId", ((GroupChatMessage) chatMessage)
					.getGroupId());
			intent.putExtra("roomName", box.roomName);
			intent.putExtra("ktvId", box.storeId);
			intent.putExtra("playerId", currentUser.uid);
			intent.putExtra("ktvBox", true);
			startActivity(intent);
		}
	}

	/**
	 * Opens the KTV remote for the first online box and the current group; nothing happens without
	 * an online box.
	 */
	private void openRemoter() {
		List<StoreEntity> onlineBoxes = filterOnlineStores(this.storeList);
		if (!onlineBoxes.isEmpty()) {
			StoreEntity box = onlineBoxes.get(0);
			Intent intent = new Intent(this, ImKTVRemoterActivity.class);
			intent.putExtra("INTENT_STORE", box);
			intent.putExtra("INTENT_GROUP_ID", ((GroupChatMessage) chatMessage)
					.getGroupId());
			startActivity(intent);
		}
	}

	/**
	 * Unlike the song and remote actions, this uses the full store list without the online filter.
	 * A single store is sent the live command directly, while several open a picker whose
	 * positions follow storeNames.
	 */
	private void chooseBox() {
		if (storeList != null && !storeList.isEmpty()) {
			if (storeList.size() > 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("包厢选择");
				builder.setItems(storeNames(storeList),
						new StoreItemDialogListener(this));
				builder.show();
			} else {
				sendLiveToBox(storeList.get(0));
			}
		}
	}

	/**
	 * Animates the list over 500 ms between the mini and half heights. With full height 1000,
	 * panel 400 and offset 0, mini is 1000 - 100 = 900 and half is 1000 - 400 = 600. When the
	 * current height equals neither value, for example the full height, nothing happens.
	 */
	private void toggleListHeight() {
		ViewGroup.LayoutParams layoutParams = messageListView.getLayoutParams();
		if (layoutParams.height == getMiniHeight()) {
			ValueAnimator animator = ValueAnimator.ofInt(layoutParams.height,
					getHalfHeight());
			animator.addUpdateListener(new ViewHeightAnimatorUpdater(this, layoutParams));
			animator.setDuration(500);
			animator.start();
		} else if (layoutParams.height == getHalfHeight()) {
			ValueAnimator animator = ValueAnimator.ofInt(layoutParams.height,
					getMiniHeight());
			animator.addUpdateListener(new ViewHeightAnimatorUpdaterAlt(this,
					layoutParams));
			animator.setDuration(500);
			animator.start();
		}
	}

	private void checkNetwork() {
		NetworkInfo networkInfo = null;
		ConnectivityManager connMgr = (ConnectivityManager) MApplication
				.getInstance().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			NetworkInfo[] networkInfoes = connMgr.getAllNetworkInfo();

			// When several networks are connected, the last CONNECTED entry in the array wins.
			for (NetworkInfo net : networkInfoes) {
				if (NetworkInfo.State.CONNECTED == net.getState()) {
					Log.i("wren", "networkInfo:" + net.toString());
					networkInfo = net;
				}
			}
		}
		if (networkInfo != null) {
			// On Wi-Fi, the network's extra info is compared with "Room-" plus each store's room
			// name; a match shows a bandwidth warning before playing, otherwise playback starts
			// directly.
			if (networkInfo.getTypeName().toLowerCase()
					.startsWith("wifi")) {
				boolean isWifiSsidMatched = false;
				if (storeList != null) {
					for (StoreEntity storeEntity : storeList) {
						if (TextUtils.equals(networkInfo.getExtraInfo(),
								"Room-" + storeEntity.roomName)) {
							isWifiSsidMatched = true;
							break;
						}
					}
				}
				if (isWifiSsidMatched) {
					new AlertDialog.Builder(this)
							.setIcon(android.R.drawable.stat_sys_warning)
							.setMessage(
									"打开直播会大量占用KTV带宽,可能影响其他服务流畅度")
							.setNegativeButton("取消", null)
							.setPositiveButton("仍然观看",
									new ChatRetryDialogListener(this)).show();
				} else {
					startLive();
				}
			} else if (networkInfo.getTypeName().toLowerCase()
					.startsWith("mobile")) {
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.stat_sys_warning)
						.setMessage("您正在使用蜂窝移动网络，观看直播会产生流量费用，是否继续播放？")
						.setNegativeButton("取消播放", null)
						.setPositiveButton("继续播放",
								new ChatConfirmDialogListener(this)).show();
			}
		}
	}

	/**
	 * Starts watching the group live only when the player exists and neither playback nor
	 * recording is running. It hides the store list and bottom panel, shrinks the list to half
	 * height and plays the base play URL with the broadcaster's id appended. liveMessage must be
	 * set.
	 */
	final void startLive() {
		if (playerController != null
				&& playerController.getPlayer() != null
				&& !playerController.getPlayer().isRunning() && !liveController.getRecorder().isRunning()) {
			liveHintView.setText(R.string.live_title);
			subtitleView.setText(liveHintView.getText());
			liveHintView.setVisibility(View.GONE);
			liveTopBar.setVisibility(View.GONE);
			liveSurface.setVisibility(View.INVISIBLE);
			livePlayerLayout.setVisibility(View.VISIBLE);
			storeListView.setVisibility(View.GONE);
			bottomPanelView.setVisibility(View.GONE);
			setListHeight(getHalfHeight());
			playerController.getSurfaceView().setVisibility(View.VISIBLE);
			liveTipView.setVisibility(View.GONE);
			liveStopView.setVisibility(View.VISIBLE);

			if (playerController != null) {
				playerController.play(AppConfig.urlMap.get("playVideoUrl")
						+ liveMessage.getOtherId());
			}
		}
	}

	/**
	 * Subtracts only a quarter of the panel height, so this is taller than getHalfHeight.
	 * listHeightOffset is added back because getFullHeight already removed it.
	 */
	public int getMiniHeight() {
		return getFullHeight() - panelHeight/4 + listHeightOffset;

	}

	/**
	 * Height used while the live player is showing. Adding listHeightOffset back cancels the
	 * subtraction in getFullHeight, so the store list's space is given to the message list.
	 */
	public int getHalfHeight() {
		return getFullHeight() - panelHeight + listHeightOffset;

	}

	/**
	 * Space left for the message list after the title, the visible bottom panel and the store list
	 * rows.
	 */
	public int getFullHeight() {
		return containerHeight - titleHeight - getFooterHeight()
				- listHeightOffset;
	}

	/**
	 * Sends the chosen item to whatever recipient the gift dialog currently holds.
	 */
	@Override
	public void onCommoditySelected(int count, CommodityEntity commodityEntity) {
		sendGift(count, giftDialog.toPlayerId, giftDialog.nickName,
				commodityEntity);
	}

	/**
	 * The menu ids match the items added in onCreateMenu: 0 opens the profile, 1 follows, and 2
	 * flips the block flag and sends it. A null isIgnore counts as not blocked and becomes true.
	 */
	@Override
	public void onMenuAction(View parent, CharSequence text, int group, int menuId,
			int position) {
		switch (menuId) {
		case 0:
			Intent intent = new Intent(this, PersonalInfoActivity.class);
			intent.putExtra("uid", chatPlayer.uid);
			startActivity(intent);
			break;
		case 1: {
			focusPlayer();
		}
			break;
		case 2:
			if (chatPlayer.isIgnore != null && chatPlayer.isIgnore) {
				chatPlayer.isIgnore = false;
			} else {
				chatPlayer.isIgnore = true;
			}
			ListItemViews.toggleBlock(this, currentUser.uid, chatPlayer);
			break;
		}
	}

	@Override
	public void onIndex(int index) {

	}

	/**
	 * The camera cannot record video during a live broadcast, so the user must first confirm
	 * ending the live.
	 */
	@Override
	public void onVideo(VideoCapture capture) {
		if (liveController.getRecorder().isRunning()) {
			new AlertDialog.Builder(this)
					.setMessage("正在直播,摄像头正使用中,是否结束?")
					.setPositiveButton("确认",
							new EndLiveForVideoListener(this, capture))
					.setNegativeButton("取消", null).create().show();
		} else {
			capture.startRecording();
		}
	}

	/**
	 * Resends a failed message as if new: its time becomes now and it moves to the end of the list
	 * (removed and appended). Group items go to the service as a whole item and others by id.
	 */
	public void updateMessageItem(ChatMessageEntityItem messageItem) {
		ChatMessage messageEntity = messageItem.getMessageEntity();
		messageEntity.setCreateTime(System.currentTimeMillis());
		messageAdapter.getItems().remove(messageItem);
		messageAdapter.getItems().add(messageItem);
		messageItemMap.put(messageEntity.getId(), messageItem);
		if (messageItem.getMessageType() == ChatMessageType.GROUP_MESSAGE) {
			resendGroupMessage(messageItem);
		} else {
			resendMessage(messageEntity.getId());
		}

		messageAdapter.notifyDataSetChanged();
		scrollToBottom();
	}

	/**
	 * Builds the title-button menu for personal chats. Without a logged-in user the screen closes
	 * instead.
	 */
	@Override
	public void onCreateMenu(MenuDialog menuDialog, View v) {
		switch (v.getId()) {
		case R.id.title_rightButton1:
			if (currentUser == null) {
				setActive(true);
				finish();
				break;
			}
			menuDialog.addItem(0, 0, "个人信息");
			if (chatMessage.getMessageType() == ChatMessageType.PERSONAL_MESSAGE) {
				if (!chatMessage.getFromUserId()
						.equals(currentUser.uid)) {
					// Reloads the partner from the local player store when isFollow is known or
					// isIgnore is unknown; a lookup miss keeps the current chatPlayer.
					if (chatPlayer.isFollow != null
							|| chatPlayer.isIgnore == null) {
						PlayerDao playerDao = new PlayerDao(
								currentUser.uid);
						Player player = playerDao
								.queryPlayer(chatMessage
										.getFromUserId());
						playerDao.close();
						if (player != null) {
							chatPlayer = player;
						}
					}
					if (chatPlayer.isFollow == null
							|| !chatPlayer.isFollow) {
						menuDialog.addItem(0, 1, "关注");
					}

					if (chatPlayer.isIgnore != null
							&& chatPlayer.isIgnore) {
						menuDialog.addItem(0, 2, "解除黑名单");
					} else {
						menuDialog.addItem(0, 2, "加入黑名单");
					}
				}
			}
			break;
		}
	}

	/**
	 * Requests the next 20 messages, starting after those already loaded.
	 */
	@Override
	public void onLoadMore(LoadMoreView view) {
		loadMessages(messageAdapter.getCount2(), 20);
	}

	/**
	 * Taking a photo also needs the camera, so an active live must be ended first.
	 */
	@Override
	public void onPhoto(ImagePicker picker) {
		if (liveController.getRecorder().isRunning()) {
			new AlertDialog.Builder(this)
					.setMessage("正在直播,摄像头正使用中,是否结束?")
					.setPositiveButton("确认",
							new EndLiveForPhotoListener(this, picker))
					.setNegativeButton("取消", null).create().show();
		} else {
			picker.takePhoto();
		}
	}

	/**
	 * A quick gift by price: a placeholder commodity with uid "0" and the configured default gift
	 * name.
	 */
	@Override
	public void onPositionClicked(int priceTotal) {
		CommodityEntity commodityEntity = new CommodityEntity();
		commodityEntity.setUid("0");
		commodityEntity.setFullName(MApplication.getGiftSettings().getDefaultGiftName());
		sendGift(priceTotal, giftDialog.toPlayerId, giftDialog.nickName,
				commodityEntity);
	}

	/**
	 * Recorded audio becomes an audio message whose duration is carried in audio_second.
	 */
	@Override
	public void onFile(File file, int seconds) {
		ImChatMessage message = new ImChatMessage();
		message.audio_second = seconds;
		message.imMessageType = MessageContentType.audio;
		sendFileMessage(file, message);
	}

	/**
	 * Compresses the photo into the upload directory as "upload_" + current millis + the original
	 * name, then sends that file with the reported size.
	 */
	@Override
	public void onPhotoReady(File photoFile, int width, int height) {
		ImChatMessage message = new ImChatMessage();
		message.imgWidth = width;
		message.imgHeight = height;
		message.imMessageType = MessageContentType.image;
		File file = new File(MApplication.getInstance().getUploadDir(),
				"upload_" + System.currentTimeMillis() + photoFile.getName());
		ImagePicker.compressImage(photoFile, file);
		sendFileMessage(file, message);
	}

	@Override
	public void onVideoCaptured(File videoFile, int seconds, int width,
			int height) {
		ImChatMessage message = new ImChatMessage();
		message.imgWidth = width;
		message.imgHeight = height;
		message.audio_second = seconds;
		message.imMessageType = MessageContentType.video;
		sendFileMessage(videoFile, message);
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onPressStart() {
		scrollToBottom();
	}

	@Override
	public void onPressEnd() {

	}

	/**
	 * Sends non-empty text; an empty or null string only shows a toast.
	 */
	@Override
	public void onText(String text) {
		if (text != null && text.length() > 0) {
			ImChatMessage message = new ImChatMessage();
			message.content = text;
			message.imMessageType = MessageContentType.text;
			sendFileMessage(null, message);
		} else {
			ToastUtils.show2("不能为空");
		}
	}

	/**
	 * Before closing, prepares the caller's result: group and personal chats clear the in-memory
	 * unread count and return resultValue, while the hall returns the loaded message list. Stored
	 * unread messages of this conversation are then marked read.
	 */
	@Override
	public void finish() {

		if (listItem != null && listItem.getMessageType() != null) {

			switch (listItem.getMessageType()) {
			case GROUP_MESSAGE:
			case PERSONAL_MESSAGE:
				if (currentUser != null
						&& listItem.getUnreadMessageCount() != null
						&& listItem.getUnreadMessageCount() > 0) {
					listItem.setUnreadMessageCount(0);
				}
				if (resultIntent == null) {
					resultIntent = new Intent();
				}
				resultIntent.putExtra("result", resultValue);
				break;
			case ROOM_MESSAGE:
				if (resultIntent == null) {
					resultIntent = new Intent();
				}
				if (messageAdapter != null) {
					resultIntent.putExtra("list", (Serializable) messageAdapter.getItems());
				}
				break;
			}
		}
		if (resultIntent != null) {
			setResult(RESULT_OK, resultIntent);
		}
		if (listItem != null) {
			ChatMessageHelper2.getMessageStorage(currentUser)
					.setAllUnreadMessagesToReadStatus(
							listItem.getParticipantId(),
							listItem.getMessageType());
		}
		super.finish();
	}

	/**
	 * Offers two actions for a tapped member, sending a gift or mentioning them;
	 * ConfirmDialogListener receives the choice along with the member's id, name and avatar.
	 */
	@Override
	public void onItemAction(String nickName, String id, String avatar) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[] { "为TA送礼", "@" + nickName },
				new ConfirmDialogListener(this, id, nickName, avatar));
		builder.show();

	}

	@Override
	public void onReset() {
		messageAdapter.stopVoice();
	}

	/**
	 * Hides the input and enables orientation tracking. When not already recording, it sends a
	 * live "start" message to announce the broadcast.
	 */
	@Override
	public void onLive() {
		inputView.hideInputAndPanel();
		inputView.setNeedVoice(false);
		orientationListener.enable();
		if (!liveController.getRecorder().isRunning()) {
			ImChatMessage message = new ImChatMessage();
			message.imMessageType = MessageContentType.live;
			message.imMessageLiveType = LoadState.start;
			sendFileMessage(null, message);
		}
	}

	/**
	 * Requires the group admin from checkGroupAdmin. The dialog is built once with the admin as
	 * default recipient, and a chosen targetPlayer overrides that recipient on each open. Loaded
	 * stores are passed on so the dialog can offer them.
	 */
	@Override
	public void onSendGroupGift() {

		if (adminPlayer != null) {
			GroupChatMessage chatMessage = (GroupChatMessage) this.chatMessage;
			if (giftDialog == null) {
				giftDialog = new CommodityController(this, adminPlayer.uid,
						chatMessage.getGroupId(), SendTarget.sendToGroupGift,
						adminPlayer.nickName,
						currentUser.nickName + "在"
								+ chatMessage.getGroupName() + "群给你送礼拉",
						true, adminPlayer.headImgPath);
			}

			if (targetPlayer != null) {
				giftDialog.toPlayerId = targetPlayer.uid;
				giftDialog.otherId = chatMessage.getGroupId();
				giftDialog.nickName = targetPlayer.nickName;
				giftDialog.headImgPath = targetPlayer.headImgPath;
				giftDialog.propertyName = currentUser.nickName + "在"
						+ chatMessage.getGroupName() + "群给你送礼拉";
				giftDialog.autoShow = true;
			}
			giftDialog.showPopup();
			giftDialog.autoSelectFirst = fromMemberSelect;
			giftDialog.showChatMessage(chatMessage);
			if (storeList != null && storeList.size() > 0) {
				giftDialog.onStoreLoaded(true, storeList);
			}
		} else {
			ToastUtils.show2("获取群主信息失败");
		}
	}

	/**
	 * Opens the game page with the current player id and group id as query parameters and passes
	 * the store list along.
	 */
	@Override
	public void onGame() {
		String url = AppConfig.SERVER + "new/?playerId="
				+ AppConfig.getUserInfo().uid + "&groupId="
				+ ((GroupChatMessage) chatMessage).getGroupId();
		Log.i("quill", url);
		Intent intent = new Intent(this, GameWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("boxes", storeList);
		startActivity(intent);
	}

	/**
	 * Only RESULT_OK results are handled, each request code routing its data to one feature.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 50009:
				inputView.handleVideoIntent(data);
				break;
			case 60006:
				inputView.handleCaptureIntent(data);
				break;
			case 60007:
				inputView.handlePhotoIntent(data);
				break;
			case 60008:
				inputView.handleCropIntent(data);
				break;
			case 4:
				// Requires an existing gift dialog; the selected player becomes the gift
				// recipient.
				Player player = (Player) data.getSerializableExtra("target");
				targetPlayer = player;
				giftDialog.toPlayerId = player.uid;
				giftDialog.headImgPath = player.headImgPath;
				giftDialog.otherId = ((GroupChatMessage) chatMessage)
						.getGroupId();
				giftDialog.setNickName(player.nickName);
				break;
			case 12:
				// Shares the chosen group, then sends the optional accompanying text as a normal
				// text message.
				ImGroup imGroup = (ImGroup) data.getSerializableExtra("group");
				shareGroup(imGroup);
				String msg = data.getStringExtra("msg");
				if (!TextUtils.isEmpty(msg)) {
					onText(msg);
				}
				break;
			case 54343:
				ImChatMessage message = new ImChatMessage();
				message.imgWidth = data.getIntExtra("width", 0);
				message.imgHeight = data.getIntExtra("height", 0);
				message.imMessageType = MessageContentType.location;
				message.latitude = data.getDoubleExtra("lat", 0);
				message.longitude = data.getDoubleExtra("lon", 0);
				message.location = data.getStringExtra("name");
				File file = (File) data.getSerializableExtra("file");
				// The location image is compressed to a new file in the upload directory, and that
				// copy is what gets sent.
				file = new File(MApplication.getInstance()
						.getUploadDir(), "upload_"
						+ System.currentTimeMillis() + file.getName());
				ImagePicker.compressImage((File) data
						.getSerializableExtra("file"), file);
				sendFileMessage(file, message);
				break;
			case 15:
				int toBuyMuteGroupCount = data.getIntExtra(
						"CONSUME_DIAMONDS", 0);
				String name = data.getStringExtra("name");
				if (toBuyMuteGroupCount > 0) {
					Log.e("TAG", "comsume diamonds:" + toBuyMuteGroupCount);
					if (null != giftDialog)
						giftDialog.setPropCount(toBuyMuteGroupCount);
				}
				// Runs even when the diamond count is 0 and reads the commodity id from
				// giftDialog.
				MessageSender.sendGift(SendTarget.sendToGroupGift, giftDialog.getToCommodityId(),
						name, "1",
						AppConfig.getUserInfo().uid,
						AppConfig.getUserInfo().nickName,
						AppConfig.getUserInfo().headImgPath, currentUser.nickName +
						"在" + ((GroupChatMessage) chatMessage).getGroupName() +
						"群给你赠送了商品:" + name, targetPlayer);
				break;
			case 19:
				Player player2 = (Player) data.getSerializableExtra("target");
				giftDialog.setToCommodityId(player2.uid);
				giftDialog.setCommodityName(player2.nickName);
				break;
			case 200:
				int giftCount = data.getIntExtra("giftCount", 0);
				CommodityEntity commodityEntity = (CommodityEntity) data
						.getSerializableExtra("entity");
				String toId = data.getStringExtra("toId");
				String toNickName = data.getStringExtra("toNickName");
				GiftPopupHandler balanceHandler = null;
				if (null == giftDialog) {
					balanceHandler = new GiftPopupHandler(this);
				} else {
					balanceHandler = giftDialog.getBalanceHandler();
				}
				// Free gifts decrease the local counter without going below 0, and a positive
				// server count replaces it. For example, 0 becomes -1 then 0, and a result of 5
				// sets it to 5. Message 3 is queued once per 3 seconds, however many results
				// arrive.
				if (data.getBooleanExtra("isFreeEntity", false)) {
					int eCCounts = data.getIntExtra("result", 0);
					balanceHandler
							.queueText(AppConfig.getUserInfo().nickName);
					AppConfig.freeGiftCount--;
					if (AppConfig.freeGiftCount < 0) {
						AppConfig.freeGiftCount = 0;
					}
					if (eCCounts > 0) {
						AppConfig.freeGiftCount = eCCounts;
					}
					giftCount = 1;
					balanceHandler.setPendingCount(giftCount);
					if (!balanceHandler.hasMessages(3)) {
						balanceHandler.sendMessageDelayed(balanceHandler
								.obtainMessage(3), 3000L);
					}
				} else {
					// Paid gifts are sent only when the count is positive and the item is present;
					// the balance display still runs either way.
					if (giftCount > 0 && commodityEntity != null) {
						sendGift(giftCount, toId, toNickName, commodityEntity);
					}
					balanceHandler.setDisplayDuration(giftCount);
					balanceHandler.showGift(commodityEntity,
							currentUser.nickName);
				}
				break;
			case 5000:
				// Refreshes the room detail, then type 1 picks the member as gift target and any
				// other type inserts an @mention.
				requestRoomDetail(false, null);
				if (data != null) {
					int type = data.getIntExtra("type", 0);
					ImGroupMember member = (ImGroupMember) data
							.getSerializableExtra("member");
					if (member != null) {
						if (type == 1) {
							fromMemberSelect = true;
							onSendGroupGift();
							setGiftTarget(member.uid, member.memberName,
									member.headPath);
						} else {
							appendAtName(member.memberName);
						}
					}
				}
				break;
			// The request code is the title button's view id, set in onBtnTitleRightClick. A
			// deleted group removes the conversation and closes; otherwise the new group name
			// becomes the title.
			case R.id.title_rightButton1:
				switch (chatMessage.getMessageType()) {
				case GROUP_MESSAGE:
					if (resultIntent == null) {
						resultIntent = new Intent();
					}
					resultIntent.putExtras(data);
					if (data.getBooleanExtra("deleted", false)) {
						ChatMessageHelper2.deleteConversation(listItem);
						setResult(RESULT_OK);
						setActive(true);
						finish();
					} else {
						ImGroup imGroup2 = (ImGroup) data
								.getSerializableExtra("imGroup");
						titleView.setText(imGroup2.name);
					}
					break;
				}
				break;
			case 11:
				CompositionList compositionList = (CompositionList) data
						.getSerializableExtra("entity");
				shareSong(compositionList.uid, compositionList.songPath,
						compositionList.nickName, compositionList.songName);
				break;
			}
		}
	}

	/**
	 * Takes the last colon-separated field of the timer text as seconds. For example, "01:25"
	 * gives 25 and "01:27" gives 27. On every multiple of 5 during recording it reports the live
	 * as still running.
	 */
	@Override
	public void onChronometerTick(Chronometer chronometer) {
		String time = chronometer.getText().toString();
		String[] splits = time.split(":");
		if (splits.length > 0) {
			int second = Integer.parseInt(splits[splits.length - 1]);
			if (second % 5 == 0 && liveController.getRecorder().isRunning() && liveMessage != null) {
				final NoticeGroupLivingTaskRequest request = new NoticeGroupLivingTaskRequest(
						liveMessage.getUid(), liveMessage.getOtherId());
				final LiveEndCallback callback = new LiveEndCallback(this);
				final NoticeGroupLivingTask task = new NoticeGroupLivingTask(this, request, callback);
				task.refresh();
			}
		}
	}

	/**
	 * Editing the group during a live needs confirmation first. Otherwise the group settings
	 * screen opens with this view's id as request code.
	 */
	@Override
	public void onBtnTitleRightClick(View view) {
		if (liveController.getRecorder().isRunning()) {
			new AlertDialog.Builder(this)
					.setTitle("正在直播")
					.setMessage("正在直播中,是否结束?")
					.setPositiveButton("确认",
							new CreateGroupDialogListener(this, view))
					.setNegativeButton("取消", new DialogDismissListener(this))
					.create().show();
		} else {
			Intent intent = new Intent(this, ImCreateGroupActivity.class);
			intent.putExtra("imGroup",
					new ImGroup((GroupChatMessage) chatMessage));
			startActivityForResult(intent, view.getId());
		}

	}

	/**
	 * Routes clicks by view id. The two stop labels also clear orientationChanged and disable
	 * orientation tracking before leaving live mode.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_rightButton1:
			switch (listItem.getMessageType()) {
			case GROUP_MESSAGE:
				onBtnTitleRightClick(view);
				break;
			case PERSONAL_MESSAGE:
				inputView.hideKeyboard();
				showMenuDialog(view);
				break;
			}
			break;
		case R.id.tv_stop:
		case R.id.tv_label:
			orientationChanged = false;
			orientationListener.disable();
			exitLiveMode();
			break;
		case R.id.tv_tip:
			if (liveController.getRecorder().isRunning()) {
				liveController.togglePreview();
			}
			break;
		case R.id.btn_play:
			chooseBox();
			break;
		case R.id.btn_gift:
			if (storeList != null && storeList.size() > 0
					&& adminPlayer != null) {
				Intent intent = new Intent(this,
						ImGroupGiftSelectActivity.class);
				intent.putExtra("store", storeList.get(0));
				intent.putExtra("admin", adminPlayer);
				if (liveMessage != null && liveMessage.getLiveType() == 0
						&& liveMessage.getOnline() == 1) {
					intent.putExtra("liveId", liveMessage.getOtherId());
					intent.putExtra("liveName", liveMessage.getOtherName());
				}
				intent.putExtra("groupChatMessage",
						(GroupChatMessage) chatMessage);
				startActivityForResult(intent, 200);
			}
			break;
		case R.id.tv_hint:
			checkNetwork();
			break;
		case R.id.rl_live_title:
			showTopBar();
			break;
		case R.id.rl_player_layout:
			showBottomBar();
			break;
		case R.id.btn_song:
			selectSongs();
			break;
		case R.id.btn_play2:
			openRemoter();
			break;
		case R.id.btn_gift2:
			chooseBox();
			break;
		case R.id.rl_top_bar:
		case R.id.rl_bottom_bar:
			toggleListHeight();
			break;
		}
	}

	/**
	 * Views must be bound before listeners are attached and before onNewIntent, which uses the
	 * list and input views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_chat);
		initViews();
		initListeners();
		onNewIntent(getIntent());
	}

	/**
	 * All releases share one try block, so an exception in one skips the rest of that block, while
	 * the receiver is still unregistered separately.
	 */
	@Override
	protected void onDestroy() {
		orientationListener.disable();
		try {
			liveController.release();
			playerController.release();
			messageAdapter.voicePlayer.stop();
			messageAdapter.timer.cancel();
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(chatReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * A touch inside the message list's vertical bounds closes the input.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		final float y = e.getY();
		if (y > messageListView.getTop() && y < messageListView.getBottom()) {
			inputView.closeInput();
		}
		return super.onSingleTapUp(e);
	}

	/**
	 * Flings that start on the input view are not handled here.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (isTouchInside(e1, inputView)) {
			return false;
		} else {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	/**
	 * The input view handles keys first, so it can consume them before the activity's default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (inputView.onKeyDown(keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Closes at once without a "chat" extra, without a logged-in user, or for a personal item
	 * addressed to the user that is not outgoing.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		listItem = (ChatMessageMessageListItem) intent
				.getSerializableExtra("chat");
		if (listItem == null) {
			setActive(true);
			finish();
		} else {
			chatMessage = listItem.getEntityItem().getMessageEntity();
			chatPlayer = Player.fromChatItem(listItem.getEntityItem());
			currentUser = AppConfig.getUserInfo();
			if (currentUser == null
					|| (chatMessage.getMessageType() == ChatMessageType.PERSONAL_MESSAGE
							&& currentUser.uid.equals(chatMessage
									.getFromUserId()) && listItem
							.getEntityItem().getMessageDirection() != ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING)) {
				setActive(true);
				finish();
			} else {
				switch (listItem.getMessageType()) {
				case GROUP_MESSAGE:
				case PERSONAL_MESSAGE:
					// No break: group and personal chats cancel their notification and then fall
					// through to the shared unread reset and message loading.
					Notifier.cancel(listItem.getMessageId());
				case ROOM_MESSAGE:
					if (listItem.getUnreadMessageCount() != null
							&& listItem.getUnreadMessageCount() > 0) {
						listItem.setUnreadMessageCount(0);
						ChatMessageHelper2.getMessageStorage(currentUser)
								.setAllUnreadMessagesToReadStatus(
										listItem.getParticipantId(),
										listItem.getMessageType());
					}
					// Each new intent builds a fresh adapter and loads the first 20 messages from
					// index 0.
					messageAdapter = new ChatMessageAdapter2(
							new ArrayList<ChatMessageEntityItem>(), listItem);
					messageAdapter.setUserClickListener(this);
					messageListView.setAdapter(messageAdapter);
					loadMessages(0, 20);
					inputView.setNeedBtnTop(false);
					// A "share" extra shows a preview dialog; confirming shares the work and
					// cancelling goes to CloseActivityListener.
					if (getIntent().getSerializableExtra("share") != null) {
						CompositionDetailEntity compositionDetailEntity = (CompositionDetailEntity) getIntent()
								.getSerializableExtra("share");
						final ImTextDialog dialog = new ImTextDialog(this);
						dialog.setTitle(compositionDetailEntity.songName);
						dialog.setMessage(compositionDetailEntity.playerMessages.nickName);
						dialog.loadAvatar(compositionDetailEntity.songPath);
						dialog.setPositiveListener(new ShareCompositionClickListener(this, compositionDetailEntity, dialog));
						dialog.setNegativeListener(new CloseActivityListener(this));
						dialog.show();
					}
					break;
				default:
					break;
				}
				registerReceiver(chatReceiver, ImIntentFilters.messageFilter());
				// Sets the title and the id of the open chat. Groups and personal chats get the
				// menu button and paging, while the hall has neither.
				switch (listItem.getMessageType()) {
				case GROUP_MESSAGE: {
					GroupChatMessage chatMessage = (GroupChatMessage) this.chatMessage;
					titleView.setText(chatMessage.getGroupName());
					ChatManager.currentChatId = chatMessage.getGroupId();
					titleRightButton.setVisibility(View.VISIBLE);
					messageListView.setOnLoadMoreListener(this);
					if (AppConfig.ktvRoomEnabled) {
						try {
							requestRoomDetail(false, null);
						} catch (Exception e) {
						}
					}
					break;
				}
				case PERSONAL_MESSAGE:
					Player player = Player.fromChatItem(listItem
							.getEntityItem());
					ChatManager.currentChatId = player.uid;
					titleView.setText(player.nickName);
					titleRightButton.setVisibility(View.VISIBLE);
					messageListView.setOnLoadMoreListener(this);
					break;
				case ROOM_MESSAGE:
					titleView.setText("大厅");
					titleRightButton.setVisibility(View.GONE);
					messageListView.setOnLoadMoreListener(null);
					break;
				}
				inputView.setType(listItem);
				checkGroupAdmin();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		inputView.closeInput();
	}

	/**
	 * Restores the list that onSaveInstanceState stored under "list", but only when an adapter
	 * already exists.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (messageAdapter != null && savedInstanceState.containsKey("list")) {
			messageAdapter.replaceAll((ArrayList<ChatMessageEntityItem>) savedInstanceState
					.getSerializable("list"));
		}
	}

	/**
	 * Restarts the camera preview after returning while a broadcast is still recording.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (liveController.getRecorder().isRunning()) {
			liveController.startPreview();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (messageAdapter != null) {
			outState.putSerializable("list", (Serializable) messageAdapter.getItems());
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * Marks this conversation as the open chat while visible; onStop clears the id, and hall chats
	 * never set it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (listItem != null && listItem.getMessageType() != null) {
			switch (listItem.getMessageType()) {
			case GROUP_MESSAGE:
				ChatManager.currentChatId = ((GroupChatMessage) chatMessage)
						.getGroupId();
				break;
			case PERSONAL_MESSAGE:
				ChatManager.currentChatId = Player.fromChatItem(
						listItem.getEntityItem()).uid;
				break;
			}
		}

	}

	@Override
	protected void onStop() {
		ChatManager.currentChatId = null;

		super.onStop();
	}

	/**
	 * Back first closes the input, then the extra panel, and asks to end a running live before
	 * falling back to default back handling.
	 */
	@Override
	public void onBackPressed() {
		if (inputView.hideInputAndPanel()) {
		} else {
			if (inputView.hideExtraPanel()) {
			} else {
				if (liveController.getRecorder().isRunning()) {
					new AlertDialog.Builder(this).setTitle("正在直播")
							.setMessage("正在直播中,是否结束?")
							.setPositiveButton("确认",new ChatDialogResetListener(this))
							.setNegativeButton("取消", new NoOpDialogListener(this))
							.create().show();
				} else {
					super.onBackPressed();
				}
			}
		}

	}
}
