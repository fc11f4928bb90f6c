/*
 * Robolectric tests of the chat tab's contact screens against an in-process GatewayServer. Each
 * test starts the server on a free port and points AppConfig.gatewayUrl at it; afterwards the URL
 * is restored and the stored users are cleared. Tests seed records straight into the server
 * store's collections and seed messages into the user's local message storage. They then open
 * screens, tap rows, and check the next started intent and its "chat" extra. Waiting goes through
 * Screens.waitFor or loops that advance the main looper.
 */
package com.fenteria.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteria.im.adapter.ImChatListAdapter;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.view.GoToSearchView;
import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.media.ChatMediaTextInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.lib.chat.storage.ChatMessageStorageAndroid;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.view.SearchTitleView;
import com.fenteria.stub.gateway.GatewayServer;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The contacts side of the chat tab against the gateway stand-in: the fans list (ImFansActivity,
 * opened from the friend list), the notification settings (ImMessageSettingActivity) and the
 * system messages' group invite (ImSystemMessageListActivity), and from the chat tab's conversation
 * list the chat search (ImChatSearchActivity) and a system message category (ImSystemCategoryDisplayActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = MApplication.class)
public class ImContactScreensTest {

	private GatewayServer server;
	/**
	 * Read when the test instance is built, before startServer changes AppConfig.gatewayUrl, so
	 * logOut can put it back.
	 */
	private final String gatewayUrl = AppConfig.gatewayUrl;

	@Before
	public void startServer() throws Exception {
		// A new server for each test, so no records from another test remain.
		server = GatewayServer.start(0);
		AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
	}

	@After
	public void logOut() {
		// Also removes users saved by signIn and by the invite test, so no login carries over to
		// the next test.
		UserInfoDao users = new UserInfoDao();
		users.clearAll();
		users.close();
		AppConfig.setUserInfo(null);
		AppConfig.gatewayUrl = gatewayUrl;
	}

	private static void waitFor(BooleanSupplier cond) throws InterruptedException {
		Screens.waitFor(cond);
	}

	/**
	 * The store assigns the record's uid, and that uid stands in for the player everywhere else in
	 * these tests.
	 */
	private String player(String nick) {
		JsonObject p = new JsonObject();
		p.addProperty("nickName", nick);
		return server.store().put("players", p).get("uid").getAsString();
	}

	/** playerId follows focusId, as the gateway keeps it. */
	private void follows(String playerId, String focusId) {
		JsonObject follow = new JsonObject();
		// The uid is playerId and focusId joined by "_", so the same pair always gives the same
		// uid.
		follow.addProperty("uid", playerId + "_" + focusId);
		follow.addProperty("playerId", playerId);
		follow.addProperty("focusId", focusId);
		server.store().put("follows", follow);
	}

	@Test
	public void fanIsListedAndTappedIntoAChat() throws Exception {
		String me = player("Ann");
		AppConfig.setUserInfo(new UserInfo(new JSONObject().put("uid", me).put("nickName", "Ann")));
		String fan = player("Bob");
		follows(fan, me);

		ImFansActivity fans = Robolectric.buildActivity(ImFansActivity.class).setup().get();
		// Idling a second of looper time lets the activity's queued posts run before the wait
		// starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final ListView list = (ListView) fans.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());

		// Header rows come first in a ListView's positions, so the first player row sits at the
		// header count.
		int row = list.getHeaderViewsCount();
		Player shown = (Player) list.getAdapter().getItem(row);
		assertEquals("Bob", shown.nickName);
		list.performItemClick(null, row, row);
		Intent chat = shadowOf(fans).getNextStartedActivity();
		assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(fan, ((ChatMessageMessageListItem) chat.getSerializableExtra("chat")).getParticipantId());
	}

	@Test
	public void followedPlayerIsTappedFromTheRelationTabIntoAChat() throws Exception {
		String me = player("Ann");
		signIn(me, "Ann");
		String bob = player("Bob");
		follows(me, bob);

		ImViewPagerActivity tab = Screens.open(ImViewPagerActivity.class);
		Screens.touch(tab.findViewById(R.id.tab3));
		View window = tab.getWindow().getDecorView();
		// A one-element array lets the lambda hand back the view it found.
		TextView[] name = new TextView[1];
		waitFor(() -> {
			Screens.frame(window);
			ListView follows = Screens.find(window, ListView.class, l -> l.getAdapter() != null
					&& l.getAdapter().getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount()
					&& l.getAdapter().getItem(l.getHeaderViewsCount()) instanceof Player);
			int[] at = new int[2];
			if (follows != null) {
				// The list counts only once its x offset in the window is 0, meaning the tab has
				// finished sliding in.
				follows.getLocationInWindow(at); // the tab has slid fully in
			}
			// getText returns a CharSequence, hence contentEquals rather than equals.
			return follows != null && at[0] == 0 && (name[0] = Screens.find(follows, TextView.class,
					t -> "Bob".contentEquals(t.getText()))) != null;
		});
		Screens.touch(name[0]);
		Intent chat = Screens.nextStarted(tab);
		assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(bob, ((ChatMessageMessageListItem) chat.getSerializableExtra("chat")).getParticipantId());
	}

	@Test
	public void privateNoticesOffShowTheUnreadCountInTheTextInstead() throws Exception {
		AppConfig.setUserInfo(new UserInfo(new JSONObject().put("uid", player("Ann")).put("nickName", "Ann")));
		ImMessageSettingActivity settings = Robolectric.buildActivity(ImMessageSettingActivity.class).setup().get();
		View privateNotice = settings.findViewById(R.id.btn_private_notice);
		assertTrue(privateNotice.isSelected());

		privateNotice.performClick();
		assertFalse(privateNotice.isSelected());
		assertFalse(Robolectric.buildActivity(ImMessageSettingActivity.class).setup().get()
				.findViewById(R.id.btn_private_notice).isSelected());

		// the conversation list's row of a chat with two unread texts
		P2PChatMessage message = new P2PChatMessage();
		message.setFromUserId("bob");
		message.setFromUserNickName("Bob");
		message.setSubject("hi");
		message.setBody("hi");
		ChatMessageEntityItem entity = new ChatMessageEntityItem();
		entity.setMessageEntity(message);
		entity.setParticipantId("bob");
		ChatMessageMessageListItem chat = new ChatMessageMessageListItem();
		chat.setEntityItem(entity);
		chat.setParticipantId("bob");
		chat.setMessageType(ChatMessageType.PERSONAL_MESSAGE);
		chat.setUnreadMessageCount(2);
		List<ChatMessageMessageListItem> chats = new ArrayList<ChatMessageMessageListItem>();
		chats.add(chat);
		View row = new ImChatListAdapter(chats).getView(0, null, new FrameLayout(settings));

		// With the setting off, the two unread texts appear as "[2条] " before the text.
		assertEquals("[2条] hi", ((TextView) row.findViewById(R.id.txtMessage)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.tv_msg_num).getVisibility());
	}

	@Test
	public void groupInviteAcceptedFromSystemMessagesJoinsTheGroup() throws Exception {
		String owner = player("Cid");
		String me = player("Ann");
		JsonObject session = new JsonObject();
		session.addProperty("playerId", me);
		session.addProperty("expires", System.currentTimeMillis() + 3600000L);
		UserInfo ann = new UserInfo(new JSONObject().put("uid", me).put("nickName", "Ann"));
		ann.sessionkey = server.store().put("sessions", session).get("uid").getAsString();
		UserInfoDao users = new UserInfoDao();
		users.clearAll();
		users.close();
		UserInfoDao.saveLoginUser(ann);
		JsonObject g = new JsonObject();
		g.addProperty("groupName", "Night Singers");
		g.addProperty("playerUid", owner);
		String groupId = server.store().put("groups", g).get("uid").getAsString();
		JsonObject invite = new JsonObject();
		invite.addProperty("groupId", groupId);
		invite.addProperty("playerId", me);
		invite.addProperty("inviterId", owner);
		invite.addProperty("state", "0");
		String inviteId = server.store().put("invites", invite).get("uid").getAsString();
		// the invite as the chat engine keeps a received user event
		UserEventMessage event = new UserEventMessage();
		event.setFromUserId(owner);
		event.setFromUserNickName("Cid");
		event.setToUserId(me);
		event.setMessageCategory(ChatMessageDisplayCategory.GROUP);
		event.setCommandType(ChatMessageCommandType.REDIRECT_TO_GROUP_INVITE);
		event.setSubject("Cid invites you to Night Singers");
		event.setBody(new JSONObject().put("groupId", groupId).put("groupName", "Night Singers")
				.put("groupMasterId", owner).put("inviteId", inviteId).toString());
		assertTrue(ChatMessageHelper2.getMessageStorage(ann).writeIncomingMessage(event));
		ChatMessageEntityItem entity = new ChatMessageEntityItem();
		entity.setMessageEntity(event);
		ChatMessageMessageListItem chat = new ChatMessageMessageListItem();
		chat.setEntityItem(entity);
		// The participant id is computed the same way the storage computes it for an incoming
		// message.
		chat.setParticipantId(ChatMessageStorageAndroid.getParticipantId(event, null,
				ChatMessageEntityItem.MESSAGE_DIRECTION.INCOMING));
		chat.setMessageType(ChatMessageType.USER_EVENT_MESSAGE);

		ImSystemMessageListActivity screen = Robolectric.buildActivity(ImSystemMessageListActivity.class,
				new Intent().putExtra("chat", chat)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> screen.adapter.getItems() != null && !screen.adapter.getItems().isEmpty());
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		int row = list.getHeaderViewsCount();
		// the invite's row names who sent it, though he has no head picture
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts from the first visible row, so the list position is turned into a
		// child index.
		View inviteRow = list.getChildAt(row - list.getFirstVisiblePosition());
		assertEquals("Cid", ((TextView) inviteRow.findViewById(R.id.nickname)).getText().toString());
		list.performItemClick(null, row, row);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitFor(() -> server.store().get("members", groupId + "_" + me) != null);
		assertEquals("1", server.store().get("invites", inviteId).get("state").getAsString());
		Intent[] started = new Intent[1];
		// nextStarted consumes the intent it returns, so the first non-null one is kept in the
		// array across polls.
		waitFor(() -> started[0] != null || (started[0] = Screens.nextStarted(screen)) != null);
		Intent groupChat = started[0];
		assertEquals(ImChatActivity.class.getName(), groupChat.getComponent().getClassName());
		assertEquals(groupId, ((ChatMessageMessageListItem) groupChat.getSerializableExtra("chat")).getParticipantId());
	}

	/** Signs the player in with a session, as the login screen leaves it. */
	private UserInfo signIn(String uid, String nick) throws Exception {
		JsonObject session = new JsonObject();
		session.addProperty("playerId", uid);
		session.addProperty("expires", System.currentTimeMillis() + 3600000L);
		UserInfo me = new UserInfo(new JSONObject().put("uid", uid).put("nickName", nick));
		me.sessionkey = server.store().put("sessions", session).get("uid").getAsString();
		UserInfoDao users = new UserInfoDao();
		users.clearAll();
		users.close();
		AppConfig.setUserInfo(me);
		UserInfoDao.saveLoginUser(me);
		return me;
	}

	/** A text from the player, kept as the chat engine keeps a received one. */
	private static void textFrom(UserInfo me, String uid, String nick, String text) {
		P2PChatMessage message = new P2PChatMessage();
		message.setFromUserId(uid);
		message.setFromUserNickName(nick);
		message.setToUserId(me.uid);
		message.setSubject(text);
		message.setBody(text);
		message.setMediaInfo(new ChatMediaTextInfo());
		assertTrue(ChatMessageHelper2.getMessageStorage(me).writeIncomingMessage(message));
	}

	private static ListView conversationList(View view) {
		return Screens.find(view, ListView.class, l -> {
			Adapter adapter = l.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (adapter.getItem(i) instanceof ChatMessageMessageListItem) {
					return true;
				}
			}
			return false;
		});
	}

	/** The chat tab, once its conversation list (loaded 1.5 s after it shows) has rows. */
	private static ListView conversations(ImViewPagerActivity tab) throws InterruptedException {
		ListView[] list = new ListView[1];
		for (int i = 0; i < 100 && (list[0] = conversationList(tab.getWindow().getDecorView())) == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue("no conversations shown", list[0] != null);
		return list[0];
	}

	/**
	 * Returns the adapter position counting headers, or -1 when no row belongs to the participant.
	 */
	private static int rowOf(ListView list, String participant) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof ChatMessageMessageListItem && participant.equals(((ChatMessageMessageListItem) row).getParticipantId())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void chatSearchFindsAStoredConversation() throws Exception {
		UserInfo me = signIn(player("Ann"), "Ann");
		String bob = player("Bob");
		textFrom(me, bob, "Bob", "hi ann");
		String cid = player("Cid");
		textFrom(me, cid, "Cid", "hello");
		ImViewPagerActivity tab = Screens.open(ImViewPagerActivity.class);
		ListView list = conversations(tab);
		GoToSearchView header = null;
		// Of the visible children, the last GoToSearchView found is kept.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof GoToSearchView) {
				header = (GoToSearchView) list.getChildAt(i);
			}
		}
		header.performClick();
		Intent searchIntent = Screens.nextStarted(tab);
		assertEquals(ImChatSearchActivity.class.getName(), searchIntent.getComponent().getClassName());

		ImChatSearchActivity search = Screens.open(ImChatSearchActivity.class, searchIntent);
		SearchTitleView title = (SearchTitleView) search.findViewById(R.id.include_search);
		title.searchEdit.setText("Bo");
		title.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = (ListView) search.findViewById(android.R.id.list);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(-1, rowOf(found, cid));
		int row = rowOf(found, bob);
		found.performItemClick(null, row, row);
		Intent chat = Screens.nextStarted(search);
		assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(bob, ((ChatMessageMessageListItem) chat.getSerializableExtra("chat")).getParticipantId());
	}

	@Test
	public void systemCategoryListsItsMessagesFromTheChatTab() throws Exception {
		UserInfo me = signIn(player("Ann"), "Ann");
		String owner = player("Cid");
		UserEventMessage event = new UserEventMessage();
		event.setFromUserId(owner);
		event.setFromUserNickName("Cid");
		event.setToUserId(me.uid);
		event.setMessageCategory(ChatMessageDisplayCategory.GROUP);
		event.setCommandType(ChatMessageCommandType.REDIRECT_TO_GROUP_INVITE);
		event.setSubject("Cid invites you to Night Singers");
		event.setBody(new JSONObject().put("groupId", "g1").put("groupName", "Night Singers").toString());
		assertTrue(ChatMessageHelper2.getMessageStorage(me).writeIncomingMessage(event));
		ImViewPagerActivity tab = Screens.open(ImViewPagerActivity.class);
		ListView list = conversations(tab);
		int row = -1;
		// Keeps the last user-event row, and row stays -1 if there is none.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof ChatMessageMessageListItem && ((ChatMessageMessageListItem) list
					.getAdapter().getItem(i)).getMessageType() == ChatMessageType.USER_EVENT_MESSAGE) {
				row = i;
			}
		}
		list.performItemClick(null, row, row);
		Intent categoryIntent = Screens.nextStarted(tab);
		assertEquals(ImSystemCategoryDisplayActivity.class.getName(), categoryIntent.getComponent().getClassName());

		ImSystemCategoryDisplayActivity category = Screens.open(ImSystemCategoryDisplayActivity.class, categoryIntent);
		// Exactly one message is expected, the single stored event.
		waitFor(() -> category.adapter.getItems() != null && category.adapter.getItems().size() == 1);
		ListView messages = (ListView) category.findViewById(android.R.id.list);
		int first = messages.getHeaderViewsCount();
		messages.performItemClick(null, first, first);
		Intent messagesIntent = Screens.nextStarted(category);
		assertEquals(ImSystemMessageListActivity.class.getName(), messagesIntent.getComponent().getClassName());
		assertEquals("Cid invites you to Night Singers", ((ChatMessageMessageListItem) messagesIntent
				.getSerializableExtra("chat")).getEntityItem().getMessageEntity().getSubject());

		// 清空 under the messages deletes them and closes the screen; 清空 under the category closes it too
		ImSystemMessageListActivity shown = Screens.open(ImSystemMessageListActivity.class, messagesIntent);
		Screens.touch(shown.findViewById(R.id.btn_title_right));
		assertTrue(shown.isFinishing());
		// The user-event messages must be gone from storage, not just from the screen.
		assertTrue(ChatMessageHelper2.getMessageStorage(me).readMessagesByTypeReversed(0, 100, ChatMessageType.USER_EVENT_MESSAGE).isEmpty());
		Screens.touch(category.findViewById(R.id.submit_button));
		assertTrue(category.isFinishing());
	}
}
