/*
 * Runs two ChatAPI_XMPP clients, one per test account, against the local server, each with its own
 * SQLite store. A Receiver per client turns the library's callbacks into queues and a login latch,
 * so the test thread blocks on them with timeouts instead of polling. The tests cover a live P2P
 * send with its delivery receipt, resending a message stored as failed before login, and a user
 * disconnect that must cancel a waiting reconnect; tearDown uninitializes whichever clients were
 * created.
 */
package com.fenteria.lib.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenteria.lib.chat.connection.IChatConnectionListener;
import com.fenteria.lib.chat.connection.xmpp.XMPPChatConfiguration;
import com.fenteria.lib.chat.connection.xmpp.XMPPChatConnection;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.manager.listener.IP2PChatManagerListener;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.media.ChatMediaTextInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.fenteria.lib.chat.storage.ChatMessageStorageAndroid;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The chat library against the local prosody (stubs/prosody/start.sh: 127.0.0.1:5222, domain
 * localhost, accounts chattest1/pass1 and chattest2/pass2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChatXmppTest {

	/**
	 * Listens to both the message and the connection callbacks of one client; only received
	 * messages, send successes and the login are recorded. Blocking queues and a latch let the
	 * test thread wait on events delivered from the library's threads.
	 */
	private static class Receiver implements IP2PChatManagerListener, IChatConnectionListener {
		final BlockingQueue<P2PChatMessage> received = new LinkedBlockingQueue<P2PChatMessage>();
		final BlockingQueue<ChatMessage> sent = new LinkedBlockingQueue<ChatMessage>();
		/**
		 * One count, released by the first onLogin.
		 */
		final CountDownLatch login = new CountDownLatch(1);

		public void onReceiveMessage(P2PChatMessage message) {
			received.add(message);
		}

		public void onSendMessageSuccess(ChatMessage message) {
			sent.add(message);
		}

		public void onSendMessageFailed(ChatMessage message) {
		}

		public void onSendMessageRetry(ChatMessage message, int retry) {
		}

		public void onConnected() {
		}

		public void onDisconnected() {
		}

		public void onKicked() {
		}

		public void onLogin() {
			login.countDown();
		}

		public void onLogout() {
		}

		public void onReconnect() {
		}
	}

	private ChatAPI_XMPP alice, bob;

	private ChatAPI_XMPP login(String user, String pwd, ChatMessageStorageAndroid storage, Receiver receiver)
			throws Exception {
		// Receipts are requested both ways, a message is resent every 3000 ms up to 3 times, and
		// compression is off.
		XMPPChatConfiguration cfg = new XMPPChatConfiguration();
		cfg.setServerName("127.0.0.1");
		cfg.setServerPort(5222);
		cfg.setServerDomain("localhost");
		cfg.setReplyReceiptRequestEnabled(true);
		cfg.setSendReceiptRequestEnabled(true);
		cfg.setMessageResendInterval(3000);
		cfg.setMaxMessageResendCount(3);
		cfg.setCompressEnabled(false);
		ChatAPI_XMPP api = new ChatAPI_XMPP();
		assertTrue(api.init(cfg, storage));
		// Listeners go on before connect and login so an early onLogin still counts down the
		// latch; the login wait fails the test after 20 s.
		api.addConnectionListener(receiver);
		api.addChatMessageListener(receiver);
		api.connect();
		api.login(user, pwd, "ych");
		assertTrue("login of " + user, receiver.login.await(20, TimeUnit.SECONDS));
		return api;
	}

	@After
	public void tearDown() {
		// Either client may be null when its login failed or the test used only one client.
		if (alice != null)
			alice.uninit();
		if (bob != null)
			bob.uninit();
	}

	@Test
	public void textGoesFromOneUserToTheOtherAndIsStoredOnBothSides() throws Exception {
		// Separate stores per user ("Messages1", "Messages2") keep alice's outgoing rows and bob's
		// incoming rows apart.
		ChatMessageStorageAndroid aliceStore = new ChatMessageStorageAndroid(RuntimeEnvironment.getApplication(),
				"Messages1");
		ChatMessageStorageAndroid bobStore = new ChatMessageStorageAndroid(RuntimeEnvironment.getApplication(),
				"Messages2");
		Receiver aliceSide = new Receiver(), bobSide = new Receiver();
		alice = login("chattest1", "pass1", aliceStore, aliceSide);
		bob = login("chattest2", "pass2", bobStore, bobSide);

		ChatMessageEntityItem item = alice.sendP2PMessage("chattest2", "Alice", "a.png", null, "hi bob", "{}",
				new ChatMediaTextInfo());
		// The id of the item just sent is what awaitMessage matches on bob's side.
		String id = item.getMessageEntity().getId();

		P2PChatMessage got = awaitMessage(bobSide.received, id);
		assertNotNull("bob received nothing", got);
		assertEquals("hi bob", got.getBody());
		assertEquals("chattest1", got.getFromUserId());
		assertEquals("Alice", got.getFromUserNickName());

		List<ChatMessageEntityItem> bobChat = bobStore.readMessagesByIndexReversed(0, 10, "chattest1",
				ChatMessageType.PERSONAL_MESSAGE);
		// Bob's store holds exactly one row for chattest1, stored as incoming.
		assertEquals(1, bobChat.size());
		assertEquals(MESSAGE_DIRECTION.INCOMING, bobChat.get(0).getMessageDirection());

		// the delivery receipt marks alice's stored copy as sent
		assertEquals(id, aliceSide.sent.poll(20, TimeUnit.SECONDS).getId());
		List<ChatMessageEntityItem> aliceChat = aliceStore.readMessagesByIndexReversed(0, 10, "chattest2",
				ChatMessageType.PERSONAL_MESSAGE);
		assertEquals(MESSAGE_STATUS.SUCCESS, aliceChat.get(0).getMessageStatus());
	}

	/** The message with this id; messages held for the account by earlier runs are passed over. */
	private static P2PChatMessage awaitMessage(BlockingQueue<P2PChatMessage> queue, String id)
			throws InterruptedException {
		// One 20 s deadline covers the whole search; each poll waits only for what is left, and a
		// poll that times out, or gets a non-positive wait on an empty queue, returns null and
		// ends the loop.
		long end = System.currentTimeMillis() + 20000;
		P2PChatMessage got;
		while ((got = queue.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
			if (id.equals(got.getId())) {
				return got;
			}
		}
		return null;
	}

	@Test
	public void aFailedMessageIsResentFromStorage() throws Exception {
		ChatMessageStorageAndroid aliceStore = new ChatMessageStorageAndroid(RuntimeEnvironment.getApplication(),
				"Messages1");
		ChatMessageStorageAndroid bobStore = new ChatMessageStorageAndroid(RuntimeEnvironment.getApplication(),
				"Messages2");
		P2PChatMessage lost = new P2PChatMessage();
		lost.setFromUserId("chattest1");
		lost.setToUserId("chattest2");
		lost.setBody("again");
		// Written as FAILED into alice's store before either login, so resendMessage has to find
		// it in storage.
		aliceStore.writeOutgoingMessageWithStatus(lost, null, "{}", MESSAGE_STATUS.FAILED);

		Receiver aliceSide = new Receiver(), bobSide = new Receiver();
		alice = login("chattest1", "pass1", aliceStore, aliceSide);
		bob = login("chattest2", "pass2", bobStore, bobSide);

		// The resend goes by id only; bob must get the same id, the receipt must report it sent,
		// and alice's store must then hold no failed messages (null).
		alice.resendMessage(lost.getId());
		P2PChatMessage got = awaitMessage(bobSide.received, lost.getId());
		assertNotNull("bob received nothing", got);
		assertEquals("again", got.getBody());
		assertEquals(lost.getId(), aliceSide.sent.poll(20, TimeUnit.SECONDS).getId());
		assertEquals(null, aliceStore.getFailedOutgoingMessages("chattest1", 0, 10));
	}

	@Test
	public void disconnectingWhileAReconnectWaitsStaysOffline() throws Exception {
		Receiver aliceSide = new Receiver();
		alice = login("chattest1", "pass1",
				new ChatMessageStorageAndroid(RuntimeEnvironment.getApplication(), "Messages1"), aliceSide);
		// The underlying connection is kept so its state can be checked after alice.disconnect.
		XMPPChatConnection conn = alice.getXMPPChatConnection();
		// the link drops while the user still wants chat: a reconnect waits 5 to 15 s
		conn.disconnect(true);
		// then the user leaves chat, as ChatManager.disconnect does
		try {
			// May throw when the link is already closed; the exception is ignored because only
			// what happens afterwards matters.
			alice.disconnect(false);
		} catch (ChatLibException alreadyClosed) {
		}
		// For 4 s, checked every 200 ms, the connection must stay down.
		long end = System.currentTimeMillis() + 4000;
		while (System.currentTimeMillis() < end) {
			assertFalse("reconnected after disconnect(false)", conn.getConnection().isConnected());
			Thread.sleep(200);
		}
	}
}
