/*
 * Shows one system-message conversation as a paged list and sends each tapped message to the
 * screen its command type names. onCreate builds the views from the conversation in the "chat"
 * extra, loads the first page from offset 0 on a background thread, and registers a broadcast
 * receiver that onDestroy unregisters. Reaching the end of the list loads the next page from the
 * adapter's current count, and run refreshes the list unless the activity is finishing. Group
 * invite and apply messages that still await an answer show a two-button dialog, and confirmEvent
 * sends the answer through the server task that matches the message subclass. Leaving the screen
 * marks every unread message of the conversation as read in storage.
 */
package com.fenteria.im.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.im.adapter.ChatMessageAdapter;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.broadcastReceiver.ImIntentFilters;
import com.fenteria.im.model.ImApplyMessage;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.model.ImInviteMessage;
import com.fenteria.im.model.ImUserEventMessage;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.CompositionDetailEntity;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.group_handler.ConfirmToJoinGroupTask;
import com.fenteria.mystyle.task.group_handler.ConfirmToJoinGroupTask.ConfirmToJoinGroupRequest;
import com.fenteria.mystyle.task.group_handler.PassOrUnpassApplyGroupInfoTask;
import com.fenteria.mystyle.task.group_handler.PassOrUnpassApplyGroupInfoTask.PassOrUnpassApplyGroupInfoRequest;
import com.fenteria.mystyle.ui.album.AlbumGridActivity;
import com.fenteria.mystyle.ui.album.CommentByPhotoActivity;
import com.fenteria.mystyle.ui.composition.CommentsList2Activity;
import com.fenteria.mystyle.ui.composition.CommentsListActivity;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.fenteria.mystyle.ui.song.WhoSangAcitivity;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.obtazo.library.callback.OnLoadMoreListener;
import com.obtazo.library.lifecycle.LoadMoreView;
import com.obtazo.library.widget.LoadMoreOverScrollListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click, item-click and load-more listener and as the Runnable that refreshes the
 * list, so all list state lives in the fields below.
 */
public final class ImSystemMessageListActivity extends AbsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		OnLoadMoreListener, Runnable {

	/**
	 * Holds the loaded messages, and its count is the offset for the next page; onClick creates it
	 * again if it is null.
	 */
	ChatMessageAdapter adapter;
	/**
	 * Built with this activity; registered in onCreate with the IM message filter and unregistered
	 * in onDestroy.
	 */
	private final SystemMessageReceiver messageReceiver = new SystemMessageReceiver(this);
	LoadMoreOverScrollListView listView;

	private TextView clearButton;

	/**
	 * Read once when the activity is constructed; its uid goes into every confirm request and
	 * selects the storage used in finish.
	 */
	final UserInfo currentUser = AppConfig.getUserInfo();

	/**
	 * Must run before bindListeners, which attaches listeners to the views found here; the "chat"
	 * extra must be present because the title and every later storage call read messageListItem.
	 */
	private void initViews() {
		this.listView = (LoadMoreOverScrollListView) findViewById(android.R.id.list);
		this.clearButton = (TextView) this.findViewById(R.id.btn_title_right);

		messageListItem = (ChatMessageMessageListItem) getIntent().getSerializableExtra("chat");
		clearButton.setText("清空");

		this.listView.setAdapter(adapter = new ChatMessageAdapter());
		setTitle(ChatMessageHelper2.getConversationTitle(messageListItem.getEntityItem(), false));

		// Offset 0 asks for the first page; later pages come from onLoadMore.
		this.loadMessages(0);

	}

	/**
	 * Each call starts its own thread with this activity and the offset; nothing here waits for or
	 * cancels an earlier load.
	 */
	private void loadMessages(final int offset) {
		LoadSystemMessagesThread thread = new LoadSystemMessagesThread(this, offset);
		thread.start();
	}

	/**
	 * Picks the request by subclass: an invite answers with its group id and invite id, an apply
	 * answers with the applicant's uid, and any other subclass sends nothing; the callback gets
	 * the message and confirm as well.
	 */
	void confirmEvent(final ImUserEventMessage msg, final int confirm) {

		ApplyResultCallback callback = new ApplyResultCallback(this, msg, confirm);

		if (msg instanceof ImInviteMessage) {

			ImInviteMessage invite = (ImInviteMessage) msg;
			ConfirmToJoinGroupRequest request = new ConfirmToJoinGroupRequest(currentUser.uid, invite.groupId, invite.inviteId, confirm);
			ConfirmToJoinGroupTask helper = new ConfirmToJoinGroupTask(this, request, callback);
			helper.startTask();

		} else if (msg instanceof ImApplyMessage) {

			ImApplyMessage apply = (ImApplyMessage) msg;
			PassOrUnpassApplyGroupInfoRequest request = new PassOrUnpassApplyGroupInfoRequest(currentUser.uid, apply.applyuid, confirm);
			PassOrUnpassApplyGroupInfoTask helper = new PassOrUnpassApplyGroupInfoTask(this, request, callback);
			helper.startTask();
		}
	}

	/** 最后返回是否处理了事件结果 */
	private boolean handleEventResult(final ImUserEventMessage msg) {
		// A null or 0 result means the user has not answered yet, so a dialog asks; 1 means
		// accepted, so the group chat opens; any other value returns false and the caller opens
		// the player page instead.
		boolean rst = false;

		if (msg.result == null || msg.result == 0) {
			// 需要确认
			new AlertDialog.Builder(this).setMessage(msg.getSubject()).setPositiveButton("同意", new RejectInviteListener(this, msg))
					.setNegativeButton("拒绝", new AcceptInviteListener(this, msg)).create().show();

			rst = true;
		} else if (msg.result == 1) {

			// Only uid and name are copied from the message; a subclass other than invite or apply
			// leaves the group empty.
			ImGroup group = new ImGroup();
			if (msg instanceof ImInviteMessage) {
				ImInviteMessage g = (ImInviteMessage) msg;
				group.uid = g.groupId;
				group.name = g.groupName;

			} else if (msg instanceof ImApplyMessage) {

				ImApplyMessage g = (ImApplyMessage) msg;
				group.uid = g.groupId;
				group.name = g.groupName;
			}
			Intent intent = new Intent(this, ImChatActivity.class);
			intent.putExtra("chat", ChatMessageHelper2.createGroupMessage(group));
			// Started for a result so that onActivityResult can see a "deleted" flag coming back
			// from the chat screen.
			startActivityForResult(intent, 10000);

			rst = true;
		}

		return rst;
	}

	private void bindListeners() {
		this.clearButton.setOnClickListener(this);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnLoadMoreListener(this);
	}

	/**
	 * Opens the profile only for entries that are not system messages and whose player has a
	 * non-empty uid; in every other case the built intent is dropped and the tap does nothing.
	 */
	public void openPlayerPage(ChatMessageEntityItem item, Player player, final String uid) {
		Intent intent = new Intent(this, PersonalInfoActivity.class);
		if (item.getMessageType() != ChatMessageType.SYSTEM_MESSAGE && !TextUtils.isEmpty(player.uid)) {
			intent.putExtra("uid", player.uid);
			startActivity(intent);
		}
	}

	@Override
	public void onLoadMore(LoadMoreView g) {
		// The adapter's getCount2 is the offset, so the next page starts right after what is
		// shown; for example, with 20 messages shown the load starts at 20.
		this.loadMessages(adapter.getCount2());
	}

	/** 修改第一条消息的未读状态 */
	@Override
	public void finish() {

		// Resets the count on the item that was passed in; a null or zero count is left as it is.
		if (messageListItem.getUnreadMessageCount() != null && messageListItem.getUnreadMessageCount() > 0) {
			messageListItem.setUnreadMessageCount(0);
		}

		// Storage is updated by participant id and message type, so every unread message of this
		// conversation becomes read.
		ChatMessageHelper2.getMessageStorage(currentUser).setAllUnreadMessagesToReadStatus(messageListItem.getParticipantId(),
				messageListItem.getMessageType());

		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result carrying "deleted" set to true removes the conversation and closes
		// this list too; data is read only when the result is OK.
		if (resultCode == RESULT_OK) {
			if (data.getBooleanExtra("deleted", false)) {
				// 聊天消息界面删除了
				ChatMessageHelper2.deleteConversation(messageListItem);
				setActive(true);
				this.finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 清空消息
		if (ChatMessageHelper2.deleteConversation(messageListItem)) {
			if (adapter != null) {
				adapter.clearItems();
			} else {
				this.listView.setAdapter(adapter = new ChatMessageAdapter());
			}
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_player_list);

		initViews();
		bindListeners();

		registerReceiver(messageReceiver, ImIntentFilters.messageFilter());
	}

	@Override
	protected void onDestroy() {

		unregisterReceiver(messageReceiver);

		super.onDestroy();
	}


	ChatMessageMessageListItem messageListItem;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		ChatMessageEntityItem item = adapter.getItemAt(index);
		ChatMessage message = item.getMessageEntity();
		Player player = Player.fromChatItem(item);
		// A message without a player is ignored, since most targets below read player fields.
		if(player == null){
			return;
		}
		String uid = null;
		// Starts empty and is filled only from the JSON body of a comment-reply message.
		String commentUid = "";
		// Routing takes two steps: the message kind yields the command type and related uid, then
		// the command type picks the screen. Room, personal, group and unknown messages keep this
		// default with a null uid.
		ChatMessageCommandType type = ChatMessageCommandType.REDIRECT_TO_PLAYER_PAGE;
		String body = message.getBody();

		switch (message.getMessageType()) {

		case ROOM_MESSAGE:
			break;

		case PERSONAL_MESSAGE:
			break;

		case GROUP_MESSAGE:
			break;

		case SYSTEM_MESSAGE:
			SystemMessage msg = (SystemMessage) message;
			type = msg.getCommandType();
			uid = msg.getCommandRelatedUid();
			break;

		case USER_EVENT_MESSAGE:
			UserEventMessage msg1 = (UserEventMessage) message;
			type = msg1.getCommandType();
			uid = msg1.getCommandRelatedUid();
			// For comment replies the body is a JSON object: "content" becomes the body and "uid"
			// becomes commentUid; a body that does not parse stays unchanged.
			if (type == ChatMessageCommandType.REDIRECT_TO_COMMENT_REPLY_LIST) {
				JSONObject object;
				try {
					object = new JSONObject(body);
					body = object.optString("content");
					commentUid = object.optString("uid");
				} catch (Exception e) {

				}
			}
			// Drops everything up to and including the first four-character marker; for example
			// "abc_*#_hello" becomes "hello".
			if (body.contains("_*#_")) {
				body = body.substring(body.indexOf("_*#_") + 4, body.length());
			}
			break;

		case UNKNOWN:
			break;

		default:
			break;
		}

		// A command type of null from the message ends the tap here.
		if (type == null) {
			return;
		}

		switch (type) {

		case REDIRECT_TO_GROUP_CHAT: {

			// 返回 群直播间信息。点击 进入群聊页面。
			Intent intent = new Intent(this, ImChatActivity.class);

			JSONObject object;
			try {
				// The body must be JSON carrying groupId, groupName and groupAvatar; if it does
				// not parse, the stack trace is printed and the tap ends.
				object = new JSONObject(body);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			ImGroup group = new ImGroup();
			group.uid = object.optString("groupId");
			group.name = object.optString("groupName");
			group.head = object.optString("groupAvatar");

			intent.putExtra("chat", ChatMessageHelper2.createGroupMessage(group));

			startActivityForResult(intent, 15);
			break;
		}

		case EVENT_ADD_EXTRA_COIN_MESSAGE:
			// 这个我们不处理
			break;

		case REDIRECT_TO_PHOTO_ALBUM:
		case REDIRECT_TO_PHOTO_PAGE: {

			// 点击进入相册列表
			Intent intent = new Intent(this, AlbumGridActivity.class);
			UserInfo userInfo = new UserInfo();
			userInfo.uid = uid;

			// For the user's own album the name and avatar come from currentUser, otherwise from
			// the tapped player; uid here is the one taken from the message command.
			if (uid.equals(currentUser.uid)) {
				userInfo.nickName = currentUser.nickName;
				userInfo.headImgPath = currentUser.headImgPath;
			} else {
				userInfo.nickName = player.nickName;
				userInfo.headImgPath = player.headImgPath;
			}

			intent.putExtra("userinfo", userInfo);
			startActivity(intent);
			break;
		}

		case EVENT_PLAYER_UPGRADE:
		case REDIRECT_TO_PLAYER_PAGE: {
			openPlayerPage(item, player, uid);
			break;
		}

		case REDIRECT_TO_CHAT_PAGE: {

			Intent intent = new Intent(this, ImChatActivity.class);
			intent.putExtra("chat", ChatMessageHelper2.createPersonalMessage(player));
			startActivity(intent);
			break;
		}

		case REDIRECT_TO_COMPOSITION_COMMENT: {
			// The song name is the text after the first 《 up to the next 》; for example "赞了《月光》"
			// gives "月光". Without both marks the tap falls back to the player page.
			if (body.contains("《") && body.contains("》")) {
				CompositionDetailEntity c = new CompositionDetailEntity();
				c.playerId = currentUser.uid;
				c.songName = body.split("《")[1].split("》")[0];
				c.playerMessages = currentUser;
				Intent intent = new Intent(this, CommentsListActivity.class);
				intent.putExtra("comuid", uid);
				intent.putExtra("composition", c);
				startActivity(intent);
			} else {
				openPlayerPage(item, player, uid);
			}
			break;
		}
		case REDIRECT_TO_COMMENT_REPLY_LIST: {
			if (body.contains("《") && body.contains("》")) {
				CompositionDetailEntity c = new CompositionDetailEntity();
				c.playerId = currentUser.uid;
				c.songName = body.split("《")[1].split("》")[0];
				c.playerMessages = currentUser;
				Intent intent;
				Class<?> clz;
				// A non-empty commentUid means one comment's replies, so CommentsList2Activity
				// opens; otherwise CommentsListActivity opens with an empty "uid" extra.
				if (commentUid != null && commentUid.length() > 0) {
					clz = CommentsList2Activity.class;
				} else {
					commentUid = "";
					clz = CommentsListActivity.class;
				}
				intent = new Intent(this, clz);
				intent.putExtra("comuid", uid);
				intent.putExtra("uid", commentUid);
				intent.putExtra("player", player);
				intent.putExtra("composition", c);
				startActivity(intent);

			} else {
				openPlayerPage(item, player, uid);
			}
			break;
		}
		case REDIRECT_TO_PHOTO_COMMENT: {

			// 点击进入照片的评论
			Intent intent = new Intent(this, CommentByPhotoActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("playerUid", player.uid);
			intent.putExtra("nickName", player.nickName);
			intent.putExtra("headImgPath", player.headImgPath);

			startActivity(intent);
			break;
		}
		case REDIRECT_TO_GROUP_APPROVE:
		case REDIRECT_TO_GROUP_INVITE: {
			// These command types only come with user event messages here, hence the cast; when
			// handleEventResult does not handle the message, the player page opens.
			if (!handleEventResult((ImUserEventMessage) message)) {
				openPlayerPage(item, player, uid);
			}
			break;
		}

		case EVENT_RANKING_CHNAGED:
		case REDIRECT_TO_COMPOSITION_PAGE: {

			// The composition screen takes a list and an index, so a one-item list holding only
			// the uid opens just that composition.
			CompositionList composition = new CompositionList();
			composition.uid = uid;

			List<CompositionList> list = new ArrayList<CompositionList>();
			list.add(composition);

			Intent intent = new Intent(view.getContext(), CompositionActivity.class);
			intent.putExtra("list", (Serializable) list);
			intent.putExtra("index", 0);
			startActivity(intent);

			break;
		}

		case REDIRECT_TO_CHORUS_PAGE: {
			// body 是个 json 字串，真正的内容。
			ChorusEntity c = null;
			// The body must parse as JSON for ChorusEntity; on any failure c stays null and the
			// tap does nothing.
			try {
				JSONObject object = new JSONObject(body);
				c = new ChorusEntity(object);
				body = "您的好友" + c.name + "刚刚发起了一个合唱《" + c.songName + "》，快去和他合唱一曲吧";
			} catch (Exception e) {

			}
			if (c == null)
				break;
			Intent intent = new Intent(view.getContext(), WhoSangAcitivity.class);
			intent.putExtra("chorus", c);
			intent.putExtra("flag", true);
			startActivity(intent);
			break;
		}

		case REDIRECT_TO_CHORUS_PAGE_FROM_NEW_COMPOSITION: {
			// body 是个 json 字串，真正的内容。
			ChorusEntity c = null;
			try {
				JSONObject object = new JSONObject(body);
				c = new ChorusEntity(object);
				// The body holds two JSON objects joined by "},{": the first builds the chorus,
				// and the text from the second object's "{" gives the player and composition
				// names. A failure after c is built still opens the chorus page; only a failed
				// first parse falls back to the player page.
				String b = body.substring(body.indexOf("},{") + 2, body.length());
				object = new JSONObject(b);
				String na = object.optString("playerName", "");
				String sn = object.optString("compositionName", "");
				body = na + "根据您发起的合唱生成了新的作品《" + sn + "》";
			} catch (Exception e) {

			}
			if (c == null) {
				openPlayerPage(item, player, uid);
				break;
			}
			Intent intent = new Intent(view.getContext(), WhoSangAcitivity.class);
			intent.putExtra("chorus", c);
			startActivity(intent);
			break;
		}

		default:
			openPlayerPage(item, player, uid);
			break;
		}

	}

	@Override
	public void run() {
		// Notifies the adapter only while the activity is alive and has an adapter.
		if (!isFinishing() && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
