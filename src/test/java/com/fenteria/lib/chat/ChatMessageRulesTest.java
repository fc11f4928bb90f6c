/*
 * Checks the chat library's rules without a network: each message class and media type surviving
 * JSON serialization and parsing, and the Android SQLite storage filing, counting, marking and
 * finding messages. roundTrip serializes a P2P message carrying one media object, parses it back
 * through ChatMessageHelper and checks what every message shares, returning the copy so the caller
 * can check the media's own fields. The storage tests each open a database of their own and write
 * messages with create times one second apart, so the order the reads return is fixed.
 */
package com.fenteria.lib.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageHelper;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.media.ChatMediaCompositionInfo;
import com.fenteria.lib.chat.message.media.ChatMediaGroupShareInfo;
import com.fenteria.lib.chat.message.media.ChatMediaImageInfo;
import com.fenteria.lib.chat.message.media.ChatMediaInfo;
import com.fenteria.lib.chat.message.media.ChatMediaLocationInfo;
import com.fenteria.lib.chat.message.media.ChatMediaNoticeInfo;
import com.fenteria.lib.chat.message.media.ChatMediaTextInfo;
import com.fenteria.lib.chat.message.media.ChatMediaVideoInfo;
import com.fenteria.lib.chat.message.media.ChatMediaVoiceInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.lib.chat.storage.ChatMessageStorageAndroid;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the chat rests on: message JSON (as stored) and the SQLite storage. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChatMessageRulesTest {

	/**
	 * A P2P message from "a" to "b" with body "hello" carries the media; the parsed copy must be a
	 * P2PChatMessage with the same id and body, and its media must have the same class and media
	 * type.
	 */
	private static ChatMessage roundTrip(ChatMediaInfo media) throws Exception {
		P2PChatMessage msg = new P2PChatMessage();
		msg.setFromUserId("a");
		msg.setToUserId("b");
		msg.setBody("hello");
		msg.setMediaInfo(media);
		ChatMessage back = ChatMessageHelper.createChatMessageFromJsonString(msg.toJsonString());
		assertTrue(back instanceof P2PChatMessage);
		assertEquals(msg.getId(), back.getId());
		assertEquals("hello", back.getBody());
		assertEquals(media.getClass(), back.getMediaInfo().getClass());
		assertEquals(media.getMediaType(), back.getMediaInfo().getMediaType());
		return back;
	}

	@Test
	public void messageJsonRoundTripKeepsEachMediaType() throws Exception {
		// Text and notice media get no fields set here, so only their class and type are checked.
		roundTrip(new ChatMediaTextInfo());
		roundTrip(new ChatMediaNoticeInfo());

		ChatMediaImageInfo image = new ChatMediaImageInfo();
		image.setWidth(640);
		image.setHeight(480);
		// File sizes travel as strings while widths and heights come back as Integer objects,
		// hence the Integer.valueOf comparisons.
		image.setFileSize("1024");
		ChatMediaImageInfo imageBack = (ChatMediaImageInfo) roundTrip(image).getMediaInfo();
		assertEquals(Integer.valueOf(640), imageBack.getWidth());
		assertEquals(Integer.valueOf(480), imageBack.getHeight());
		assertEquals("1024", imageBack.getFileSize());

		ChatMediaVoiceInfo voice = new ChatMediaVoiceInfo();
		voice.setDuration(7);
		voice.setFileSize("99");
		ChatMediaVoiceInfo voiceBack = (ChatMediaVoiceInfo) roundTrip(voice).getMediaInfo();
		assertEquals(Integer.valueOf(7), voiceBack.getDuration());
		assertEquals("99", voiceBack.getFileSize());

		ChatMediaVideoInfo video = new ChatMediaVideoInfo();
		video.setDuration(12);
		video.setImgWidth(240);
		video.setImgHeight(320);
		ChatMediaVideoInfo videoBack = (ChatMediaVideoInfo) roundTrip(video).getMediaInfo();
		assertEquals(Integer.valueOf(12), videoBack.getDuration());
		assertEquals(Integer.valueOf(320), videoBack.getImgHeight());

		ChatMediaLocationInfo location = new ChatMediaLocationInfo();
		location.setLatitude(31.25);
		location.setLongitude(121.5);
		location.setLocation("Bund");
		ChatMediaLocationInfo locationBack = (ChatMediaLocationInfo) roundTrip(location).getMediaInfo();
		// 31.25 and 121.5 are exact in binary floating point, so a delta of 0.0 demands the very
		// same doubles back.
		assertEquals(31.25, locationBack.getLatitude(), 0.0);
		assertEquals(121.5, locationBack.getLongitude(), 0.0);
		assertEquals("Bund", locationBack.getLocation());

		ChatMediaCompositionInfo composition = new ChatMediaCompositionInfo();
		composition.setSongId("s1");
		composition.setSongName("Song");
		composition.setSongPath("/m/s1.mp3");
		composition.setNickName("singer");
		// Only the song id, name and path are checked back; the nickname is set but not asserted.
		ChatMediaCompositionInfo compBack = (ChatMediaCompositionInfo) roundTrip(composition).getMediaInfo();
		assertEquals("s1", compBack.getSongId());
		assertEquals("Song", compBack.getSongName());
		assertEquals("/m/s1.mp3", compBack.getSongPath());

		ChatMediaGroupShareInfo share = new ChatMediaGroupShareInfo();
		share.setGroupId("g1");
		share.setGroupName("Group");
		share.setMaxMember(50);
		share.setNumMember(3);
		ChatMediaGroupShareInfo shareBack = (ChatMediaGroupShareInfo) roundTrip(share).getMediaInfo();
		assertEquals("g1", shareBack.getGroupId());
		assertEquals(Integer.valueOf(50), shareBack.getMaxMember());
	}

	@Test
	public void groupAndRoomMessagesKeepTheirOwnFields() throws Exception {
		GroupChatMessage group = new GroupChatMessage();
		group.setGroupId("g7");
		group.setReceivers(Arrays.asList("u1", "u2"));
		// Group and room messages go through the same parser; the casts fail if it picks another
		// message class.
		GroupChatMessage groupBack = (GroupChatMessage) ChatMessageHelper.createChatMessageFromJsonString(group
				.toJsonString());
		assertEquals("g7", groupBack.getGroupId());
		// The receivers list must come back in the same order.
		assertEquals(Arrays.asList("u1", "u2"), groupBack.getReceivers());

		RoomChatMessage room = new RoomChatMessage();
		room.setRoomId("public");
		room.setOnTop(true);
		RoomChatMessage roomBack = (RoomChatMessage) ChatMessageHelper.createChatMessageFromJsonString(room
				.toJsonString());
		assertEquals("public", roomBack.getRoomId());
		assertTrue(roomBack.isOnTop());
	}

	/**
	 * The create time set here is what orders the rows in the storage reads.
	 */
	private static P2PChatMessage p2p(String from, String to, String body, long time) {
		P2PChatMessage msg = new P2PChatMessage();
		msg.setFromUserId(from);
		msg.setToUserId(to);
		msg.setBody(body);
		msg.setCreateTime(time);
		return msg;
	}

	@Test
	public void storageFilesMessagesByChatAndCountsUnread() {
		ChatMessageStorageAndroid storage = new ChatMessageStorageAndroid(RuntimeEnvironment.getApplication(),
				"MessagesMe");
		// Base time in milliseconds; the four writes follow one second apart: b1 from bob, m1 to
		// bob, b2 from bob, c1 from carol.
		long t = 1700000000000L;
		assertTrue(storage.writeIncomingMessage(p2p("bob", "me", "b1", t)));
		// The outgoing write returns true like the incoming ones; here with status SUCCESS, null
		// as the third argument and "{}" as the fourth.
		assertTrue(storage.writeOutgoingMessageWithStatus(p2p("me", "bob", "m1", t + 1000), null, "{}",
				MESSAGE_STATUS.SUCCESS));
		assertTrue(storage.writeIncomingMessage(p2p("bob", "me", "b2", t + 2000)));
		assertTrue(storage.writeIncomingMessage(p2p("carol", "me", "c1", t + 3000)));

		// one chat: only bob's messages, newest last
		List<ChatMessageEntityItem> bob = storage.readMessagesByIndexReversed(0, 10, "bob",
				ChatMessageType.PERSONAL_MESSAGE);
		// Three rows for bob: the outgoing m1 sits between b1 and b2 by create time, and carol's
		// c1 is left out.
		assertEquals(3, bob.size());
		assertEquals("b1", bob.get(0).getMessageEntity().getBody());
		assertEquals(MESSAGE_DIRECTION.OUTGOING, bob.get(1).getMessageDirection());
		assertEquals("b2", bob.get(2).getMessageEntity().getBody());

		// the chat list: carol's chat changed last; bob has two unread
		List<ChatMessageMessageListItem> chats = storage.readMessagesByTypeReversed(0, 10,
				ChatMessageType.PERSONAL_MESSAGE);
		// Two chats; carol's, last written at t + 3000, comes first and bob's second.
		assertEquals(2, chats.size());
		assertEquals("carol", chats.get(0).getParticipantId());
		// Bob's unread count is 2, from b1 and b2; the outgoing m1 is not counted.
		assertEquals(Integer.valueOf(2), chats.get(1).getUnreadMessageCount());

		assertTrue(storage.setAllUnreadMessagesToReadStatus("bob", ChatMessageType.PERSONAL_MESSAGE));
		chats = storage.readMessagesByTypeReversed(0, 10, ChatMessageType.PERSONAL_MESSAGE);
		// After marking, bob's count is 0 and his chat stays in second place.
		assertEquals(Integer.valueOf(0), chats.get(1).getUnreadMessageCount());

		storage.deleteMessagesByIdentity("carol", ChatMessageType.PERSONAL_MESSAGE);
		// A chat with no rows reads as null, not as an empty list.
		assertNull(storage.readMessagesByIndexReversed(0, 10, "carol", ChatMessageType.PERSONAL_MESSAGE));
		// With only bob's chat left, the share list for an id with no messages holds one entry.
		assertEquals(1, storage.getPersonShareChatList("nobody").size());
	}

	@Test
	public void failedAndUnansweredOutgoingMessagesAreFoundForResend() {
		ChatMessageStorageAndroid storage = new ChatMessageStorageAndroid(RuntimeEnvironment.getApplication(),
				"MessagesMe2");
		P2PChatMessage failed = p2p("me", "bob", "lost", 1700000000000L);
		P2PChatMessage sending = p2p("me", "bob", "pending", 1700000001000L);
		// Three outgoing messages to bob, one each with FAILED, SENDING and SUCCESS, in a database
		// of their own.
		storage.writeOutgoingMessageWithStatus(failed, null, null, MESSAGE_STATUS.FAILED);
		storage.writeOutgoingMessageWithStatus(sending, null, null, MESSAGE_STATUS.SENDING);
		storage.writeOutgoingMessageWithStatus(p2p("me", "bob", "ok", 1700000002000L), null, null,
				MESSAGE_STATUS.SUCCESS);

		// Only the FAILED row comes back as failed, at offset 0 with a limit of 100.
		List<ChatMessageEntityItem> failedItems = storage.getFailedOutgoingMessages("me", 0, 100);
		assertEquals(1, failedItems.size());
		assertEquals(failed.getId(), failedItems.get(0).getMessageEntity().getId());
		// Only the row still SENDING is listed as suspicious; the SUCCESS row is in neither list.
		List<ChatMessageEntityItem> suspicious = storage.getSuspiciousOutgoingMessages("me", 0, 100);
		assertEquals(1, suspicious.size());
		assertEquals("pending", suspicious.get(0).getMessageEntity().getBody());

		// the stored copy comes back as the message class it was, so resend can route it
		assertTrue(storage.readOutgoingMessage(failed.getId()) instanceof P2PChatMessage);
		assertTrue(storage.updateOutgoingMessageStatus(failed.getId(), MESSAGE_STATUS.SUCCESS));
		// Once the only failed row is marked SUCCESS, the failed query returns null rather than an
		// empty list.
		assertNull(storage.getFailedOutgoingMessages("me", 0, 100));
	}
}
