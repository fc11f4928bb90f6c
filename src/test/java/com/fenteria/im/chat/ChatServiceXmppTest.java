/*
 * Drives the app's chat service end to end on a Robolectric phone against a local XMPP server.
 * Each command builds an intent for XmppServiceNew and delivers it to one service instance that is
 * built on first use. The tests then poll ChatManager's session or the broadcasts collected by a
 * receiver, idling the main looper so work posted from the chat threads reaches the test thread.
 * Login and logout wait for the session to change before returning, so the steps of a test run
 * strictly in turn, and sent texts carry nanoTime so broadcasts and stored rows from earlier runs
 * are not taken for the current one.
 */
package com.fenteria.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.fenteria.im.model.ConversationType;
import com.fenteria.im.model.ImChatMessage;
import com.fenteria.im.service.ServiceCommand;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.fenteria.lib.chat.storage.ChatMessageStorageAndroid;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The app's chat path against the local prosody (stubs/prosody/start.sh: 127.0.0.1:5222, domain
 * localhost, accounts chattest1/pass1 and chattest2/pass2), as one phone used by two users in
 * turn: each logs in through XmppServiceNew and ChatManager, and the screens' side is the
 * broadcasts ChatManager sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = MApplication.class)
public class ChatServiceXmppTest {

	/**
	 * Every intent caught by the test's receiver, across both users' sessions; a copy-on-write
	 * list, so broadcast() can iterate while the receiver appends.
	 */
	private final List<Intent> broadcasts = new CopyOnWriteArrayList<Intent>();
	/**
	 * Built on the first command and reused, so later login, send and logout commands reach the
	 * same service; JUnit makes a new test object per test, so each test starts from null.
	 */
	private ServiceController<XmppServiceNew> service;

	/**
	 * The uid and the chat account are both the given account, so storage named "Messages" plus
	 * uid and the participant ids in messages line up with the chat account; gender is fixed at
	 * "0".
	 */
	private static UserInfo user(String account, String password, String nick) throws Exception {
		return new UserInfo(new JSONObject().put("uid", account).put("nickName", nick).put("gender", "0")
				.put("chatAccount", account).put("chatPassword", password));
	}

	private void command(ServiceCommand type, Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XmppServiceNew.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// "type" is put after the extras, so a "type" key among the extras cannot override the
		// command.
		intent.putExtra("type", type);
		if (service == null) {
			// create() runs only once; every command, the first included, then goes through
			// startCommand with flags 0 and start id 1.
			service = Robolectric.buildService(XmppServiceNew.class, intent).create();
		}
		service.withIntent(intent).startCommand(0, 1);
	}

	/** Delivers the broadcasts sent from the chat threads while waiting for the condition. */
	private void await(String what, Callable<Boolean> condition) throws Exception {
		// A 30 s deadline; the condition is checked before the time, so a condition already true
		// returns at once without idling.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			// Runs what the chat threads posted to the main looper, which is where the registered
			// receiver gets its broadcasts; without it the list would stay empty.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	/**
	 * Returns the first collected intent with this action whose "message" extra has exactly this
	 * body, or null; intents without that extra are skipped.
	 */
	private ChatMessageEntityItem broadcast(String action, String body) {
		for (Intent intent : broadcasts) {
			if (action.equals(intent.getAction())) {
				ChatMessageEntityItem item = (ChatMessageEntityItem) intent.getSerializableExtra("message");
				if (item != null && body.equals(item.getMessageEntity().getBody())) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Fails the test naming the body instead of returning null, so callers can use the result
	 * directly.
	 */
	private static ChatMessageEntityItem find(List<ChatMessageEntityItem> stored, String body) {
		for (ChatMessageEntityItem item : stored) {
			if (body.equals(item.getMessageEntity().getBody())) {
				return item;
			}
		}
		throw new AssertionError("not stored: " + body);
	}

	private void logIn(final UserInfo user) throws Exception {
		// The user goes into AppConfig before the login command; the wait ends only when chatApi
		// reports this user's chat account, so a session still held for someone else doesn't
		// count.
		AppConfig.setUserInfo(user);
		command(ServiceCommand.login, null);
		final ChatManager manager = ChatManager.getInstance();
		await("login of " + user.chatAccount, new Callable<Boolean>() {
			public Boolean call() {
				return manager.chatApi != null && user.chatAccount.equals(manager.chatApi.getLoginUserId());
			}
		});
	}

	private void logOut() throws Exception {
		// Done only once chatApi has been cleared, not when the command was sent.
		command(ServiceCommand.logout, null);
		final ChatManager manager = ChatManager.getInstance();
		await("logout", new Callable<Boolean>() {
			public Boolean call() {
				return manager.chatApi == null;
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		// Logs out only when a session exists, so a test that ended logged out sends no extra
		// command; the user is then cleared for the next test.
		if (ChatManager.getInstance().chatApi != null) {
			logOut();
		}
		AppConfig.setUserInfo(null);
	}

	@Test
	public void textFromOneUserIsStoredAndBroadcastToTheOther() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// All three actions go to one receiver; intents are told apart later by action and body.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_send_message");
		filter.addAction("action_send_message_result");
		filter.addAction("action_new_p2p_message");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, filter);
		UserInfo alice = user("chattest1", "pass1", "Alice");
		UserInfo bob = user("chattest2", "pass2", "Bob");
		// nanoTime makes the text unique per run, since the server may still hold messages and the
		// storage keeps rows from earlier sends.
		final String text = "hi bob " + System.nanoTime();

		// alice sends from the chat screen's path: a sendMessage command to the service
		logIn(alice);
		ImChatMessage message = new ImChatMessage();
		message.content = text;
		message.imChatType = ConversationType.person;
		// The recipient is given both as the message's typeUid and as the "player" extra.
		message.typeUid = bob.uid;
		message.player = new Player(alice);
		Intent extras = new Intent();
		extras.putExtra("message", message);
		extras.putExtra("player", new Player(bob));
		command(ServiceCommand.sendMessage, extras);
		// Once the result broadcast is here, both broadcasts can be checked: the send broadcast
		// with SENDING, the result with SUCCESS.
		await("send result", new Callable<Boolean>() {
			public Boolean call() {
				return broadcast("action_send_message_result", text) != null;
			}
		});
		assertEquals(MESSAGE_STATUS.SENDING, broadcast("action_send_message", text).getMessageStatus());
		assertEquals(MESSAGE_STATUS.SUCCESS, broadcast("action_send_message_result", text).getMessageStatus());
		// Alice's own store, named by her uid, read for her chat with bob: the sent text must be
		// stored as outgoing and marked successful.
		List<ChatMessageEntityItem> sent = new ChatMessageStorageAndroid(app, "Messages" + alice.uid)
				.readMessagesByIndexReversed(0, 10, bob.uid, ChatMessageType.PERSONAL_MESSAGE);
		ChatMessageEntityItem stored = find(sent, text);
		assertEquals(MESSAGE_DIRECTION.OUTGOING, stored.getMessageDirection());
		assertEquals(MESSAGE_STATUS.SUCCESS, stored.getMessageStatus());
		// Alice must be fully logged out before bob logs in on the same service and ChatManager.
		logOut();

		// bob logs in on the same phone; the server hands him the message kept while he was away
		logIn(bob);
		await("bob's new message broadcast", new Callable<Boolean>() {
			public Boolean call() {
				return broadcast("action_new_p2p_message", text) != null;
			}
		});
		ChatMessageEntityItem got = broadcast("action_new_p2p_message", text);
		// On bob's side the chat is filed under alice's uid, and her nickname travels with the
		// message.
		assertEquals(alice.uid, got.getParticipantId());
		assertEquals(MESSAGE_DIRECTION.INCOMING, got.getMessageDirection());
		assertEquals("Alice", got.getMessageEntity().getFromUserNickName());
		List<ChatMessageEntityItem> inbox = new ChatMessageStorageAndroid(app, "Messages" + bob.uid)
				.readMessagesByIndexReversed(0, 10, alice.uid, ChatMessageType.PERSONAL_MESSAGE);
		ChatMessageEntityItem kept = find(inbox, text);
		assertEquals(MESSAGE_DIRECTION.INCOMING, kept.getMessageDirection());
		assertNotNull(kept.getMessageEntity().getId());
		// The broadcast and the stored row carry the same message id.
		assertEquals(got.getMessageEntity().getId(), kept.getMessageEntity().getId());
	}

	/** 重试 on a failed group message while no chat session is up: the manager starts connecting instead of throwing. */
	@Test
	public void groupRetryWithNoSessionStartsTheConnection() throws Exception {
		final UserInfo alice = user("chattest1", "pass1", "Alice");
		// No service is created here: ChatManager gets its context directly and no login command
		// is sent.
		AppConfig.setUserInfo(alice);
		final ChatManager manager = ChatManager.getInstance();
		manager.context = RuntimeEnvironment.getApplication();
		GroupChatMessage failed = new GroupChatMessage();
		failed.setFromUserId(alice.chatAccount);
		failed.setGroupId("g1");
		failed.setBody("{\"body\":\"hi group\"}");

		// Resending a FAILED outgoing item is the only trigger; the test passes when the manager
		// ends up logged in as alice within 30 s, and tearDown logs out.
		manager.resendOutgoingMessage(ChatManager.buildEntityItem(failed, MESSAGE_DIRECTION.OUTGOING,
				MESSAGE_STATUS.FAILED));
		await("login of " + alice.chatAccount, new Callable<Boolean>() {
			public Boolean call() {
				return manager.chatApi != null && alice.chatAccount.equals(manager.chatApi.getLoginUserId());
			}
		});
	}

	@Test
	public void logoutEndsTheConnectLoopWhileTheServerIsUnreachable() throws Exception {
		logIn(user("chattest1", "pass1", "Alice"));
		int port = AppConfig.chatPort;
		// Opening a server socket on port 0 picks a free port, and closing it leaves nothing
		// listening there, so connecting to it fails.
		ServerSocket closed = new ServerSocket(0);
		AppConfig.chatPort = closed.getLocalPort();
		closed.close();
		// the logout reloads the port, so the next login keeps failing to connect
		logOut();
		// AppConfig gets its original port back for later tests.
		AppConfig.chatPort = port;
		command(ServiceCommand.login, null);
		// Only a connecting session is awaited, not a login; the closing logOut then passes only
		// if chatApi is cleared while connecting keeps failing.
		await("connecting", new Callable<Boolean>() {
			public Boolean call() {
				return ChatManager.getInstance().chatApi != null;
			}
		});
		logOut();
	}
}
