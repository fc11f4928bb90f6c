/*
 * Keeps chat messages in a per-name SQLite database through ChatMessageStorageSQL. Each message is
 * filed under a conversation id that getParticipantId derives from the message's type and
 * direction. Each storage operation sets the helper field inside the locked block and clears it
 * before leaving, so no helper outlives one call. Composite reads, such as the unread group count
 * or the share list, reuse the single-query methods and then sum or filter the rows in memory.
 */
package com.fenteria.lib.chat.storage;

import android.content.Context;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.LiveBroadcastMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 聊天消息本地存储类（SQLite，数据库 "chatlib_" + dbName）。
 * <p>
 * Every call opens the database, runs one query and closes it again under Lock, so the
 * instances for one user (the chat service's and the screens') can share the file.
 */
public class ChatMessageStorageAndroid implements IChatMessageStorage {

	/**
	 * A string literal is interned, so every instance in the process locks on this same monitor,
	 * whatever database name it was built with.
	 */
	public static final String Lock = "chatlib_dblock";

	/** 会话列表一次读取的上限 */
	private static final int MAX_LIST_SIZE = 1000;

	private static final Logger logger = LoggerFactory.getLogger(ChatMessageStorageAndroid.class);

	private final String dbName;

	private final Context context;

	/**
	 * Set only by openStorage, which runs inside a block holding Lock, and cleared by closeStorage
	 * at the end of that block.
	 */
	private ChatMessageStorageSQL sqlHelper = null;

	/**
	 * @param dbName
	 *            数据库名称
	 */
	public ChatMessageStorageAndroid(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
	}

	/**
	 * Closes any helper left from an earlier call before creating the new one, and returns
	 * whatever openDB reports.
	 */
	private boolean openStorage() {
		this.closeStorage();
		sqlHelper = new ChatMessageStorageSQL(context, this.dbName);
		return sqlHelper.openDB();
	}

	/**
	 * The null check makes a second call harmless, and openStorage relies on that when no helper
	 * exists yet.
	 */
	public void closeStorage() {
		if (sqlHelper != null) {
			sqlHelper.closeDB();
			sqlHelper = null;
		}
	}

	/**
	 * The conversation a message is filed under: an explicit identity wins; a room message goes
	 * under its room ("public" when none), group and live messages under the group, user events
	 * under "user_" and system messages under "system_" plus the display category, anything else
	 * under the other side.
	 */
	public static String getParticipantId(ChatMessage message, String participantIdentity,
			MESSAGE_DIRECTION direction) {
		if (participantIdentity != null) {
			return participantIdentity;
		}
		String identity;
		if (message instanceof RoomChatMessage) {
			identity = ((RoomChatMessage) message).getRoomId();
			// An outgoing room message with an empty roomId sent to user u42 is filed under u42.
			// The same message arriving as incoming is filed under public.
			if (identity == null || identity.length() == 0) {
				identity = direction == MESSAGE_DIRECTION.OUTGOING ? message.getToUserId() : null;
			}
			if (identity == null || identity.length() == 0) {
				identity = "public";
			}
		} else if (message instanceof GroupChatMessage) {
			// Group and live ids are returned as they are, with no fallback, even when null or
			// empty.
			identity = ((GroupChatMessage) message).getGroupId();
		} else if (message instanceof LiveBroadcastMessage) {
			identity = ((LiveBroadcastMessage) message).getGroupId();
		} else if (message instanceof UserEventMessage) {
			// A user event whose category type is 3, for example, is filed under user_3.
			identity = "user_" + message.getMessageCategory().getType();
		} else if (message instanceof SystemMessage) {
			identity = "system_" + message.getMessageCategory().getType();
		} else if (direction == MESSAGE_DIRECTION.INCOMING) {
			identity = message.getFromUserId();
		} else {
			identity = message.getToUserId();
		}
		return identity;
	}

	@Override
	public boolean writeIncomingMessage(ChatMessage message) {
		if (message == null) {
			logger.error("message null");
			return false;
		}
		String participantId = getParticipantId(message, null, MESSAGE_DIRECTION.INCOMING);
		boolean result;
		synchronized (Lock) {
			this.openStorage();
			// Received messages are stored as UNREAD with no user info.
			result = sqlHelper.insertMessage(message, MESSAGE_DIRECTION.INCOMING, MESSAGE_STATUS.UNREAD,
					participantId, null);
			this.closeStorage();
		}
		return result;
	}

	@Override
	public boolean writeIncomingMessages(List<ChatMessage> messages) {
		boolean result = true;
		for (ChatMessage message : messages) {
			// The non-short-circuit &= still writes every message after a failure. The result is
			// true only if all were stored, and an empty list gives true.
			result &= writeIncomingMessage(message);
		}
		return result;
	}

	/**
	 * Rewrites the stored JSON of a received message (e.g. after its body was changed on screen).
	 */
	public boolean updateIncomingMessage(ChatMessage message) {
		String participantId = getParticipantId(message, null, MESSAGE_DIRECTION.INCOMING);
		boolean result;
		synchronized (Lock) {
			this.openStorage();
			// Passes READ as the status along with the new content.
			result = sqlHelper.updateMessage(message, MESSAGE_DIRECTION.INCOMING, MESSAGE_STATUS.READ, participantId,
					null);
			this.closeStorage();
		}
		return result;
	}

	@Override
	public boolean writeOutgoingMessageWithStatus(ChatMessage message, String participantIdentity, String userInfo,
			MESSAGE_STATUS status) {
		if (message == null) {
			logger.error("message null");
			return false;
		}
		// A conversation id given by the caller takes precedence over one derived from the
		// message.
		String participantId = getParticipantId(message, participantIdentity, MESSAGE_DIRECTION.OUTGOING);
		boolean result;
		synchronized (Lock) {
			this.openStorage();
			result = sqlHelper.insertMessage(message, MESSAGE_DIRECTION.OUTGOING, status, participantId, userInfo);
			this.closeStorage();
		}
		return result;
	}

	@Override
	public boolean updateOutgoingMessageStatus(String messageId, MESSAGE_STATUS status) {
		boolean result;
		synchronized (Lock) {
			this.openStorage();
			result = sqlHelper.updateMessageStatus(messageId, MESSAGE_DIRECTION.OUTGOING, status);
			this.closeStorage();
		}
		return result;
	}

	@Override
	public ChatMessage readOutgoingMessage(String messageId) {
		ChatMessage result;
		synchronized (Lock) {
			this.openStorage();
			result = sqlHelper.getMessage(messageId, MESSAGE_DIRECTION.OUTGOING);
			this.closeStorage();
		}
		return result;
	}

	@Override
	public Long getLastRoomMessageDate(String roomId) {
		// The newest room row sits at offset 0 of the reversed read, so a count of 1 fetches only
		// the last message.
		List<ChatMessageEntityItem> last = readMessagesByIndexReversed(0, 1, roomId, ChatMessageType.ROOM_MESSAGE);
		if (last == null || last.isEmpty() || last.get(0).getMessageEntity() == null) {
			// No room rows, or a row without a parsed entity, yields 0 rather than null.
			return Long.valueOf(0);
		}
		return last.get(0).getMessageEntity().getCreateTime();
	}

	@Override
	public boolean removeMessage(String messageId, MESSAGE_DIRECTION direction) {
		boolean result;
		synchronized (Lock) {
			this.openStorage();
			result = sqlHelper.deleteMessage(messageId, direction);
			this.closeStorage();
		}
		return result;
	}

	/** 删除一条消息，不论收发方向 */
	public boolean deleteMessageByMessageId(String messageId) {
		// Both removals run before the results are combined, so a message stored in either
		// direction, or in both, is deleted. Each removal takes the lock on its own.
		boolean incoming = removeMessage(messageId, MESSAGE_DIRECTION.INCOMING);
		boolean outgoing = removeMessage(messageId, MESSAGE_DIRECTION.OUTGOING);
		return incoming || outgoing;
	}

	/** 删除某一类型的全部消息及其会话 */
	public void deleteMessageByType(ChatMessageType messageType) {
		synchronized (Lock) {
			this.openStorage();
			sqlHelper.deleteMessages(messageType);
			this.closeStorage();
		}
	}

	/** 删除一个会话的全部消息 */
	public void deleteMessagesByIdentity(String participantId, ChatMessageType messageType) {
		synchronized (Lock) {
			this.openStorage();
			sqlHelper.deleteMessages(participantId, messageType);
			this.closeStorage();
		}
	}

	/**
	 * Messages of one conversation, newest first from the given offset.
	 */
	public List<ChatMessageEntityItem> readMessagesByIndexReversed(int from, int count, String participantId,
			ChatMessageType messageType) {
		List<ChatMessageEntityItem> result;
		synchronized (Lock) {
			this.openStorage();
			result = sqlHelper.readMessagesByIndexReversed(from, count, participantId, messageType);
			this.closeStorage();
		}
		return result;
	}

	/**
	 * Conversations of one message type, most recently changed first.
	 */
	public List<ChatMessageMessageListItem> readMessagesByTypeReversed(int start, int count,
			ChatMessageType messageType) {
		List<ChatMessageMessageListItem> result;
		synchronized (Lock) {
			this.openStorage();
			result = sqlHelper.readMessagesByTypeReversed(start, count, messageType);
			this.closeStorage();
		}
		return result;
	}

	/** 会话列表，每种消息类型一项（按类型汇总） */
	public List<ChatMessageMessageListItem> getMessageCategoryGroupByType() {
		List<ChatMessageMessageListItem> result;
		synchronized (Lock) {
			this.openStorage();
			result = sqlHelper.getMessageListsGroupByType();
			this.closeStorage();
		}
		return result;
	}

	/** 群会话列表 */
	public List<ChatMessageMessageListItem> getGroupMessageCategory() {
		// Reads at most MAX_LIST_SIZE conversations, so any beyond that are left out here and from
		// the unread total.
		return readMessagesByTypeReversed(0, MAX_LIST_SIZE, ChatMessageType.GROUP_MESSAGE);
	}

	/** 群会话未读消息总数 */
	public int getUnreadGroupMsgCount() {
		int count = 0;
		List<ChatMessageMessageListItem> lists = getGroupMessageCategory();
		if (lists != null) {
			for (ChatMessageMessageListItem item : lists) {
				// Null counts are skipped; for example, counts of 3, null and 2 sum to 5.
				if (item.getUnreadMessageCount() != null) {
					count += item.getUnreadMessageCount();
				}
			}
		}
		return count;
	}

	/**
	 * One-to-one conversations a share can go to: all of them but the one with excludedUid (the
	 * assistant).
	 */
	public List<ChatMessageMessageListItem> getPersonShareChatList(String excludedUid) {
		List<ChatMessageMessageListItem> lists = readMessagesByTypeReversed(0, MAX_LIST_SIZE,
				ChatMessageType.PERSONAL_MESSAGE);
		// A null read passes through as null rather than as an empty list.
		if (lists == null) {
			return null;
		}
		List<ChatMessageMessageListItem> result = new ArrayList<ChatMessageMessageListItem>(lists.size());
		for (ChatMessageMessageListItem item : lists) {
			// A null excludedUid keeps every conversation; otherwise only the row whose
			// participantId exactly matches it is dropped.
			if (excludedUid == null || !excludedUid.equals(item.getParticipantId())) {
				result.add(item);
			}
		}
		return result;
	}

	public boolean setAllUnreadMessagesToReadStatus(String participantId, ChatMessageType messageType) {
		boolean result;
		synchronized (Lock) {
			this.openStorage();
			// participantId must match the id under which the rows were written, that is, the
			// value getParticipantId chose or the caller supplied.
			result = sqlHelper.setStatusToReadByMessageIdentity(participantId, messageType);
			this.closeStorage();
		}
		return result;
	}

	/**
	 * Outgoing messages whose sending failed, offset/count paged. ownerUid names the user whose
	 * storage this is (each user has a storage of their own).
	 */
	public List<ChatMessageEntityItem> getFailedOutgoingMessages(String ownerUid, int offset, int count) {
		// Shares readOutgoingMessagesByStatus with the SENDING query; the two differ only in the
		// status passed.
		return readOutgoingMessagesByStatus(offset, count, MESSAGE_STATUS.FAILED);
	}

	/**
	 * Outgoing messages still marked SENDING: their result never came back (e.g. the app was
	 * stopped meanwhile).
	 */
	public List<ChatMessageEntityItem> getSuspiciousOutgoingMessages(String ownerUid, int offset, int count) {
		return readOutgoingMessagesByStatus(offset, count, MESSAGE_STATUS.SENDING);
	}

	/**
	 * Runs one status query under the lock with no participant id, paging by offset and count.
	 */
	private List<ChatMessageEntityItem> readOutgoingMessagesByStatus(int offset, int count, MESSAGE_STATUS status) {
		List<ChatMessageEntityItem> result;
		synchronized (Lock) {
			this.openStorage();
			result = sqlHelper.readMessagesByStatus(offset, count, null, status);
			this.closeStorage();
		}
		return result;
	}
}
