/*
 * Tests a race in two chat APIs: the send result arrives while the storage still holds its lock
 * for another write. sendWhileStorageBusy holds the storage's Lock and starts the send on another
 * thread. It waits until that thread blocks, ends or 10 s pass, then idles the main looper, so the
 * result is delivered before the row is written. Releasing the lock lets the write finish, and
 * each test then expects the newest stored message to carry the sent status.
 */
package com.wellalin.lib.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.media.ChatMediaTextInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.fenteria.lib.chat.storage.ChatMessageStorageAndroid;
import com.fenteria.rongyun.ChatAPI_RongYun;
import com.wellalin.message.ChongChatMessage;
import com.wellalin.message.TxtMessage;

import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sending through the Rong client (the in-process stand-in) and the status kept in storage. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChildChatApITest {

	/**
	 * Unlike Runnable, this may throw checked exceptions.
	 */
	interface Send {
		void run() throws Exception;
	}

	/**
	 * Sends on a background thread while the storage is busy with another write (its lock held),
	 * and delivers the send result meanwhile, as when the result comes before the row is written.
	 */
	private static void sendWhileStorageBusy(Object lock, final Send send) throws Exception {
		Thread sender = new Thread(() -> {
			try {
				send.run();
			} catch (Exception e) {
				// Rethrown unchecked, so the failure ends the sender thread with its exception.
				throw new RuntimeException(e);
			}
		});
		synchronized (lock) {
			sender.start();
			long end = System.currentTimeMillis() + 10000;
			// BLOCKED means the sender is waiting on a monitor, here the held Lock; isAlive ends
			// the wait if the send finishes without needing the lock.
			while (sender.getState() != Thread.State.BLOCKED && sender.isAlive() && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			// Idling while the lock is still held delivers the send result before the row is
			// written.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The join is bounded, so a stuck sender cannot hang the test.
		sender.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aSentChongMessageIsStoredAsSentEvenWhenTheResultComesFirst() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		final ChildChatApI api = ChildChatApI.getInstance();
		ChongMessageStorageAndroid storage = new ChongMessageStorageAndroid(app, "Chong_alice");
		api.init(storage);
		api.connect("alice");
		// Runs what connect posted to the main looper before sending.
		shadowOf(Looper.getMainLooper()).idle();
		final ChongChatMessage message = new ChongChatMessage();
		message.setConversationType(ConversationType.PRIVATE);
		message.setTargetId("bob");
		message.setMessageContent(new TxtMessage("hi bob"));

		sendWhileStorageBusy(ChongMessageStorageAndroid.Lock, () -> api.sendMessage("Alice", "", "bob", message));

		// Reading from index 0 of the reversed order gives the newest stored message first.
		ChongChatMessage stored = storage.readMessagesByIndexReversed(0, 10, "bob", ConversationType.PRIVATE).get(0);
		assertEquals(message.getMessageId(), stored.getMessageId());
		// The message must be stored as SENT even though the result came before the row was
		// written.
		assertEquals(Message.SentStatus.SENT, stored.getMessageStatus());
	}

	@Test
	public void aSentP2PMessageIsStoredAsSuccessEvenWhenTheResultComesFirst() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		final ChatAPI_RongYun api = ChatAPI_RongYun.getInstance();
		ChatMessageStorageAndroid storage = new ChatMessageStorageAndroid(app, "Messagesalice");
		api.init(storage);
		api.connect("alice");
		shadowOf(Looper.getMainLooper()).idle();

		sendWhileStorageBusy(ChatMessageStorageAndroid.Lock,
				() -> api.sendP2PMessage("bob", "Alice", "", "", "hi bob", "", new ChatMediaTextInfo()));

		ChatMessageEntityItem stored = storage.readMessagesByIndexReversed(0, 10, "bob",
				ChatMessageType.PERSONAL_MESSAGE).get(0);
		assertEquals("hi bob", stored.getMessageEntity().getBody());
		// The P2P storage marks the same outcome as SUCCESS.
		assertEquals(MESSAGE_STATUS.SUCCESS, stored.getMessageStatus());
	}
}
