/*
 * Robolectric tests that drive the chat screen and XmppServiceNew against a live XMPP server. Each
 * test registers two fresh accounts, then starts the service through command, which builds the
 * service once and sends every later command to that same instance. await polls a condition for up
 * to 30 s; while it waits it replays every service intent the screens started, advances the main
 * looper and sleeps, so network replies and delayed posts both get to run. Tests seed messages
 * through the service or straight into ChatMessageHelper2's storage, then assert on the chat
 * adapter's items, the stored items or the gateway's records. tearDown undoes the state the tests
 * share: it logs out, destroys the service, waits for command threads, clears stored users and
 * restores the gateway URL.
 */
package com.fenteria.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import com.fenteria.im.chat.ChatSessions;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.ConversationType;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.model.ImChatMessage;
import com.fenteria.im.model.LoadState;
import com.fenteria.im.model.MessageContentType;
import com.fenteria.im.service.ServiceCommand;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.media.ChatMediaCompositionInfo;
import com.fenteria.lib.chat.message.media.ChatMediaTextInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.lib.chat.storage.ChatMessageStorageAndroid;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.stub.gateway.GatewayServer;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The one-to-one chat screen against the local prosody (stubs/prosody/start.sh, which lets clients
 * register; each test registers its own two accounts), opened with the "chat" extra the friend list and searches give it, and the
 * conversation list of the chat tab (ImViewPagerActivity) that leads to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = MApplication.class)
public class ImChatActivityXmppTest {

	/**
	 * The activity under test, stopped in tearDown while it is set. The window test clears it, so
	 * tearDown leaves that activity alone.
	 */
	private ActivityController<ImChatActivity> screen;
	/**
	 * Static so the static helpers can share it. It is built lazily by runService and set back to
	 * null in tearDown, so each test starts with a new service.
	 */
	private static ServiceController<XmppServiceNew> service;
	/**
	 * JUnit builds a new instance for each test, so this holds AppConfig.gatewayUrl as it was
	 * before the test changed it, and tearDown writes it back.
	 */
	private final String gatewayUrl = AppConfig.gatewayUrl;
	/** This test's chat accounts: no session, offline message or stored chat of another test or run. */
	private String aliceAccount;
	private String bobAccount;

	@Before
	public void registerAccounts() throws Exception {
		// Base-36 text of System.nanoTime gives a short suffix of letters and digits, for example
		// 35 becomes "z", so every run uses account names no other run used.
		String id = Long.toString(System.nanoTime(), 36);
		aliceAccount = "alice" + id;
		bobAccount = "bob" + id;
		// The passwords pass1 and pass2 are the ones the tests later hand to user() for alice and
		// bob.
		ChatSessions.createAccounts(aliceAccount, "pass1", bobAccount, "pass2");
	}

	/** Runs the commands the screens and the app started XmppServiceNew with, as Android would. */
	private static void runService(Intent intent) {
		// create() runs onCreate only on the first command; later commands reuse the same
		// controller.
		if (service == null) {
			service = Robolectric.buildService(XmppServiceNew.class, intent).create();
		}
		// Every command is delivered with flags 0 and start id 1.
		service.withIntent(intent).startCommand(0, 1);
	}

	/**
	 * The extras are copied first and "type" is added after them, so a "type" key in the extras
	 * would be replaced.
	 */
	private static void command(ServiceCommand type, Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XmppServiceNew.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		runService(intent.putExtra("type", type));
	}

	private static void runStartedServices() {
		Intent started;
		// Each getNextStartedService call removes one queued intent, so the loop empties the
		// queue. Intents for other services are consumed without being run.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// A started intent may have no component, and the null check keeps getClassName from
			// running on it.
			if (started.getComponent() != null
					&& XmppServiceNew.class.getName().equals(started.getComponent().getClassName())) {
				runService(started);
			}
		}
	}

	/**
	 * The chat account equals the uid, so these tests can use a user's uid wherever a chat account
	 * id is expected.
	 */
	private static UserInfo user(String account, String password, String nick) throws Exception {
		return new UserInfo(new JSONObject().put("uid", account).put("nickName", nick).put("gender", "0")
				.put("chatAccount", account).put("chatPassword", password));
	}

	private static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		// Draining once before the first check runs any commands queued by earlier steps, even
		// when the condition already holds.
		runStartedServices();
		while (!condition.call()) {
			// The assertion fails only once the 30 s deadline has passed with the condition still
			// false.
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			// the main clock follows the wall clock, so delayed posts (the list's 1.5 s reload) run
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			runStartedServices();
			// A real sleep gives the network and command threads wall-clock time between checks.
			Thread.sleep(100);
		}
	}


	private static void logIn(final UserInfo user) throws Exception {
		// The user is put into AppConfig before the login command is sent.
		AppConfig.setUserInfo(user);
		command(ServiceCommand.login, null);
		await("login of " + user.chatAccount, new Callable<Boolean>() {
			public Boolean call() {
				// Calling equals on the account, not on loggedIn()'s result, avoids a
				// NullPointerException while no one is logged in.
				return user.chatAccount.equals(ChatSessions.loggedIn());
			}
		});
	}

	/**
	 * Only uid and nickName are filled, which is all the chat extras built here use.
	 */
	private static Player player(UserInfo user) {
		Player p = new Player();
		p.uid = user.uid;
		p.nickName = user.nickName;
		return p;
	}

	/**
	 * setup() takes the activity through create, start and resume. Keeping the controller in
	 * screen lets tearDown pause and stop it.
	 */
	private ImChatActivity openChatWith(UserInfo friend) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImChatActivity.class)
				.putExtra("chat", ChatMessageHelper2.createPersonalMessage(player(friend)));
		screen = Robolectric.buildActivity(ImChatActivity.class, intent).setup();
		return screen.get();
	}

	/**
	 * Returns the first adapter item whose body equals the text exactly, or null. The nanoTime
	 * suffix in each test's text keeps the match unique.
	 */
	private static ChatMessageEntityItem bubble(ImChatActivity activity, String text) {
		for (ChatMessageEntityItem item : activity.messageAdapter.getItems()) {
			if (text.equals(item.getMessageEntity().getBody())) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Depth-first search of the view tree for a ListView whose adapter holds at least one
	 * ChatMessageMessageListItem. A ListView without one is still searched as a ViewGroup, and the
	 * first match in child order wins.
	 */
	private static ListView conversationList(View view) {
		if (view instanceof ListView) {
			Adapter adapter = ((ListView) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (adapter.getItem(i) instanceof ChatMessageMessageListItem) {
					return (ListView) view;
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = conversationList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@After
	public void tearDown() throws Exception {
		if (screen != null) {
			screen.pause().stop();
		}
		// logOut waits until the session has stopped, so it is called only when a session is still
		// running.
		if (!ChatSessions.stopped()) {
			logOut();
		}
		if (service != null) {
			// Resetting to null makes the next test's first command build a fresh service.
			service.destroy();
			service = null;
		}
		// a send still running reads the signed-in user, so it ends before the user goes
		for (Thread command : Thread.getAllStackTraces().keySet()) {
			// Threads are matched by class name, and each one gets at most 5 s to finish.
			if (command.getClass().getName().equals("com.fenteria.im.service.CommandThread")) {
				command.join(5000);
			}
		}
		UserInfoDao users = new UserInfoDao();
		// Removes users saved through UserInfoDao.saveLoginUser, as the group test does.
		users.clearAll();
		users.close();
		AppConfig.setUserInfo(null);
		AppConfig.gatewayUrl = gatewayUrl;
	}

	private static void logOut() throws Exception {
		command(ServiceCommand.logout, null);
		await("logout", new Callable<Boolean>() {
			public Boolean call() {
				return ChatSessions.stopped();
			}
		});
	}

	@Test
	public void typedTextIsSentToTheFriendAndMarkedSent() throws Exception {
		final UserInfo alice = user(aliceAccount, "pass1", "Alice");
		AppConfig.setUserInfo(alice);
		command(ServiceCommand.login, null);

		Player bob = new Player();
		bob.uid = bobAccount;
		bob.nickName = "Bob";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImChatActivity.class)
				.putExtra("chat", ChatMessageHelper2.createPersonalMessage(bob));
		screen = Robolectric.buildActivity(ImChatActivity.class, intent).setup();
		final ImChatActivity activity = screen.get();
		final String text = "hi bob " + System.nanoTime();

		// Typed before or after the login completes: the service's outbox sends it once logged in.
		activity.onText(text);
		// The bubble must both carry the exact text and reach SUCCESS; the bubble alone would show
		// up before the send is confirmed.
		await("the bubble of the sent text", new Callable<Boolean>() {
			public Boolean call() {
				for (ChatMessageEntityItem item : activity.messageAdapter.getItems()) {
					if (text.equals(item.getMessageEntity().getBody())
							&& item.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.SUCCESS) {
						return true;
					}
				}
				return false;
			}
		});
		// Passes because bob's uid and chat account are the same string.
		assertEquals(bobAccount, activity.listItem.getParticipantId());
	}

	@Test
	public void textFromTheFriendShowsWhileTheChatIsOpen() throws Exception {
		UserInfo alice = user(aliceAccount, "pass1", "Alice");
		UserInfo bob = user(bobAccount, "pass2", "Bob");
		final String text = "hi alice " + System.nanoTime();
		// bob sends from his phone's chat path, then leaves; prosody keeps it for alice
		logIn(bob);
		ImChatMessage message = new ImChatMessage();
		message.content = text;
		message.imChatType = ConversationType.person;
		message.typeUid = alice.uid;
		message.player = player(bob);
		command(ServiceCommand.sendMessage, new Intent().putExtra("message", message).putExtra("player", player(alice)));
		await("bob's text sent", new Callable<Boolean>() {
			public Boolean call() {
				// The stored list may be null, and the next line treats null as an empty list.
				java.util.List<ChatMessageEntityItem> sent = ChatMessageHelper2.getMessageStorage(bob)
						.readMessagesByIndexReversed(0, 10, aliceAccount,
								com.fenteria.lib.chat.message.ChatMessageType.PERSONAL_MESSAGE);
				for (ChatMessageEntityItem item : sent == null ? new java.util.ArrayList<ChatMessageEntityItem>() : sent) {
					if (text.equals(item.getMessageEntity().getBody())
							&& item.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.SUCCESS) {
						return true;
					}
				}
				return false;
			}
		});
		logOut();

		// alice has the chat with bob open when her login brings the message in
		AppConfig.setUserInfo(alice);
		final ImChatActivity activity = openChatWith(bob);
		logIn(alice);

		await("bob's bubble", new Callable<Boolean>() {
			public Boolean call() {
				return bubble(activity, text) != null;
			}
		});
		// Checks that the message shows as incoming, not as something alice sent.
		assertEquals(ChatMessageEntityItem.MESSAGE_DIRECTION.INCOMING, bubble(activity, text).getMessageDirection());
	}

	@Test
	public void sharedSongGoesOutAsASongCard() throws Exception {
		UserInfo alice = user(aliceAccount, "pass1", "Alice");
		logIn(alice);
		final ImChatActivity activity = openChatWith(user(bobAccount, "pass2", "Bob"));
		final String song = "Moon River " + System.nanoTime();

		activity.shareSong("song-1", "http://127.0.0.1/files/song-1.m4a", "Alice", song);

		await("the song card sent", new Callable<Boolean>() {
			public Boolean call() {
				for (ChatMessageEntityItem item : activity.messageAdapter.getItems()) {
					if (item.getMessageEntity().getMediaInfo() instanceof ChatMediaCompositionInfo
							&& song.equals(((ChatMediaCompositionInfo) item.getMessageEntity().getMediaInfo()).getSongName())
							&& item.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.SUCCESS) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void conversationListShowsTheChatWithTheFriend() throws Exception {
		UserInfo alice = user(aliceAccount, "pass1", "Alice");
		logIn(alice);
		final ImChatActivity chat = openChatWith(user(bobAccount, "pass2", "Bob"));
		final String text = "see you " + System.nanoTime();
		chat.onText(text);
		await("sent", new Callable<Boolean>() {
			public Boolean call() {
				ChatMessageEntityItem item = bubble(chat, text);
				return item != null && item.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.SUCCESS;
			}
		});

		final ImViewPagerActivity tabs = Robolectric.buildActivity(ImViewPagerActivity.class).setup().get();

		await("the conversation row", new Callable<Boolean>() {
			public Boolean call() {
				ListView list = conversationList(tabs.getWindow().getDecorView());
				if (list == null) {
					return false;
				}
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					Object row = list.getAdapter().getItem(i);
					if (row instanceof ChatMessageMessageListItem
							&& bobAccount.equals(((ChatMessageMessageListItem) row).getParticipantId())) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void failedTextIsResentFromTheChatScreen() throws Exception {
		UserInfo alice = user(aliceAccount, "pass1", "Alice");
		UserInfo bob = user(bobAccount, "pass2", "Bob");
		final String text = "retry " + System.nanoTime();
		logIn(alice);
		// a text that failed to go out, kept as the chat engine keeps one
		P2PChatMessage failed = new P2PChatMessage();
		failed.setFromUserId(alice.uid);
		failed.setToUserId(bob.uid);
		failed.setSubject(text);
		failed.setBody(text);
		failed.setFromUserNickName(alice.nickName);
		failed.setMediaInfo(new ChatMediaTextInfo());
		ChatMessageStorageAndroid storage = ChatMessageHelper2.getMessageStorage(alice);
		storage.writeOutgoingMessageWithStatus(failed, null, player(bob).toJsonString(),
				ChatMessageEntityItem.MESSAGE_STATUS.FAILED);
		final ImChatActivity activity = openChatWith(bob);
		await("the failed bubble", new Callable<Boolean>() {
			public Boolean call() {
				return bubble(activity, text) != null;
			}
		});
		ChatMessageEntityItem bubble = bubble(activity, text);
		assertEquals(ChatMessageEntityItem.MESSAGE_STATUS.FAILED, bubble.getMessageStatus());

		// the bubble's menu: 重试
		int index = activity.messageAdapter.getItems().indexOf(bubble) + (activity.messageAdapter.header ? 1 : 0);
		activity.messageAdapter.onMenuAction(activity.messageListView, "重试", 0, 0, index);

		await("the resent bubble marked sent", new Callable<Boolean>() {
			public Boolean call() {
				ChatMessageEntityItem item = bubble(activity, text);
				return item != null && item.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.SUCCESS;
			}
		});
		// find throws when the text is missing, so this checks the status stored in the database,
		// not just the bubble.
		assertEquals(ChatMessageEntityItem.MESSAGE_STATUS.SUCCESS,
				find(ChatMessageHelper2.getMessageStorage(alice).readMessagesByIndexReversed(0, 10, bob.uid,
						com.fenteria.lib.chat.message.ChatMessageType.PERSONAL_MESSAGE), text).getMessageStatus());
	}

	@Test
	public void textInTheHallIsSent() throws Exception {
		logIn(user(aliceAccount, "pass1", "Alice"));
		screen = Robolectric.buildActivity(ImChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ImChatActivity.class).putExtra("chat", ChatMessageHelper2.createRoomMessage())).setup();
		final ImChatActivity hall = screen.get();
		final String text = "hello hall " + System.nanoTime();

		hall.onText(text);

		await("the hall bubble marked sent", new Callable<Boolean>() {
			public Boolean call() {
				ChatMessageEntityItem item = bubble(hall, text);
				return item != null && item.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.SUCCESS;
			}
		});
	}

	@Test
	public void textInAGroupGoesThroughTheGatewayAndIsMarkedSent() throws Exception {
		// Port 0 lets the gateway bind any free port, and baseUrl() reports the one it got.
		GatewayServer server = GatewayServer.start(0);
		AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
		UserInfo alice = user(aliceAccount, "pass1", "Alice");
		JsonObject session = new JsonObject();
		session.addProperty("playerId", alice.uid);
		// The expiry is 3,600,000 ms, one hour after now.
		session.addProperty("expires", System.currentTimeMillis() + 3600000L);
		// The uid the store gives the session record becomes the user's session key.
		alice.sessionkey = server.store().put("sessions", session).get("uid").getAsString();
		// stored as the login screen leaves it: requests carry the stored user's session
		UserInfoDao.saveLoginUser(alice);
		JsonObject g = new JsonObject();
		g.addProperty("groupName", "Night Singers");
		g.addProperty("playerUid", alice.uid);
		String groupId = server.store().put("groups", g).get("uid").getAsString();
		JsonObject member = new JsonObject();
		// The member uid is groupId and the chat account joined by "_", the same pattern the
		// follow records use.
		member.addProperty("uid", groupId + "_" + alice.chatAccount);
		member.addProperty("groupId", groupId);
		member.addProperty("playerId", alice.chatAccount);
		member.addProperty("role", "1");
		server.store().put("members", member);
		ImGroup group = new ImGroup();
		group.uid = groupId;
		group.name = "Night Singers";
		logIn(alice);
		screen = Robolectric.buildActivity(ImChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ImChatActivity.class).putExtra("chat", ChatMessageHelper2.createGroupMessage(group))).setup();
		final ImChatActivity chat = screen.get();
		final String text = "hello group " + System.nanoTime();

		chat.onText(text);

		await("the group bubble marked sent", new Callable<Boolean>() {
			public Boolean call() {
				ChatMessageEntityItem item = bubble(chat, text);
				return item != null && item.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.SUCCESS;
			}
		});
		// Exactly one groupMessages record for this group may contain the text, so a message sent
		// twice fails the test.
		assertEquals(1, server.store().where("groupMessages",
				m -> groupId.equals(m.get("groupId").getAsString()) && m.toString().contains(text)).size());
	}

	/** Live messages among the commands the screen has started the chat service with. */
	private static int liveStartsSent() {
		int starts = 0;
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			ImChatMessage message = (ImChatMessage) started.getSerializableExtra("message");
			if (message != null && message.imMessageType == MessageContentType.live
					&& message.imMessageLiveType == LoadState.start) {
				starts++;
			}
		}
		return starts;
	}

	/** A live started from the chat sends its start once; turning the phone then only prompts for the new way up. */
	@Test
	public void turningThePhoneAfterStartingALiveSendsNoSecondStart() throws Exception {
		AppConfig.setUserInfo(user(aliceAccount, "pass1", "Alice"));
		ImChatActivity chat = openChatWith(user(bobAccount, "pass2", "Bob"));
		// This first call throws away whatever the screen queued while opening, so the later count
		// covers only what follows onLive.
		liveStartsSent();
		chat.onLive();
		// the phone turned on its side, as the chat's orientation listener hears it
		new ChatOrientationListener(chat, chat, 3).onOrientationChanged(90);
		chat.timer.cancel();
		assertEquals(1, liveStartsSent());
	}

	/** Timer threads started since the given set of threads was taken, still running. */
	private static int timerThreadsSince(final Set<Thread> before) {
		int timers = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Timer-") && thread.isAlive()) {
				timers++;
			}
		}
		return timers;
	}

	/** The chat's input view keeps two timers for its voice recorder: they end when the chat's window goes. */
	@Test
	public void closedChatEndsTheInputViewsTimerThreads() throws Exception {
		AppConfig.setUserInfo(user(aliceAccount, "pass1", "Alice"));
		// Taken before the chat opens, so only the threads the chat starts get counted.
		final Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		ImChatActivity chat = openChatWith(user(bobAccount, "pass2", "Bob"));
		final int open = timerThreadsSince(before);
		// the window goes as the phone removes it after onDestroy (which Robolectric cannot run
		// here: ViewReleaser clears the field its instrumented activity keeps its state in)
		screen.pause().stop();
		screen = null;
		chat.getWindowManager().removeViewImmediate(chat.getWindow().getDecorView());
		await("the input view's timer threads ended", new Callable<Boolean>() {
			public Boolean call() {
				// Exactly two fewer than when the chat was open, which are the input view's two
				// timers.
				return timerThreadsSince(before) == open - 2;
			}
		});
	}

	/**
	 * Throws instead of returning null, so a missing message fails with the text named in the
	 * message.
	 */
	private static ChatMessageEntityItem find(java.util.List<ChatMessageEntityItem> items, String text) {
		for (ChatMessageEntityItem item : items) {
			if (text.equals(item.getMessageEntity().getBody())) {
				return item;
			}
		}
		throw new AssertionError("not stored: " + text);
	}
}
