/*
 * Stores chat messages in a local SQL database through ChongMessageStorageSQL and serves as the
 * storage that ChildChatApI writes to. Each operation takes the class-wide lock, opens a fresh
 * helper on the database, runs one helper call and closes it again, so no connection is held
 * between calls. Before inserting, it derives a participant id that files the message under a
 * conversation.
 */
package com.wellalin.lib.storage;

import android.content.Context;

import com.wellalin.message.ChongChatMessage;

import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.Message.SentStatus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 区域消息本地存储类
 */
public class ChongMessageStorageAndroid implements IChatChongMessageStorage {
	/**
	 * Static and shared by every instance, so database operations on any instance run one at a
	 * time; as a string literal it is the same interned object wherever that literal is used.
	 */
	public static final String Lock = "dblock";
	private static final Logger logger = LoggerFactory
			.getLogger(ChongMessageStorageAndroid.class);
	private final String dbName;
	private Context context;
	private ChongMessageStorageSQL sqlHelper = null;

	/**
	 * @param dbName
	 *            数据库名称
	 */
	public ChongMessageStorageAndroid(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
	}

	/**
	 * 打开数据库
	 */
	@Override
	public boolean openStorage(String userId) {
		// Closes any helper still open first, so repeated opens do not leave an earlier connection
		// behind. The userId argument is not used; the database opened is always the one named by
		// dbName.
		this.closeStorage();
		sqlHelper = new ChongMessageStorageSQL(context, this.dbName);
		return sqlHelper.openDB();
	}

	@Override
	public void closeStorage() {

		if (sqlHelper != null) {
			sqlHelper.closeDB();
			// Nulled so a second close does nothing.
			sqlHelper = null;
		}
	}

	@Override
	public boolean writeIncomingMessage(ChongChatMessage chatMessage) {

		if (chatMessage == null) {
			logger.error("message null");
			return false;
		}

		boolean result;
		// Computed outside the lock since it only reads the message.
		String participantId = this.getParticipantId(chatMessage, null,
				  Message.MessageDirection.RECEIVE);
		// The sender info string fills the slot that outgoing writes use for the destination
		// string.
		String fromUserId = chatMessage.getMessageContent().getSendUserInfo();
		synchronized (Lock) {
			// Open, insert and close all happen inside the lock, so no other operation can close
			// the helper between the open and the insert.
			this.openStorage(this.dbName);
			result = sqlHelper.insertMessage(chatMessage, Message.MessageDirection.RECEIVE,
					Message.SentStatus.RECEIVED, participantId, fromUserId);
			this.closeStorage();

		}
		return result;
	}

	@Override
	public ChongChatMessage readIncomingMessage(String messageId) {

		return null;
	}

	@Override
	public boolean updateIncomingMessageStatus(String messageId,
			SentStatus messageStatus) {

		return false;
	}



	@Override
	public boolean writeOutgoingMessage(ChongChatMessage message,
			String participantIdentity, String toPlayStr) {

		return false;
	}

	@Override
	public boolean writeOutgoingMessageWithStatus(ChongChatMessage message,
			String participantIdentity, String toPlayStr, SentStatus messageStatus) {
		boolean result;
		synchronized (Lock) {
			// Unlike writeIncomingMessage, the null check sits inside the lock; returning from the
			// synchronized block releases it.
			if (message == null) {
				logger.error("message null");
				return false;
			}

			// ChildChatApI passes null here, so the id is derived from the message itself.
			String participantId = this.getParticipantId(message, participantIdentity,
					 Message.MessageDirection.SEND);



				this.openStorage(this.dbName);
				result = sqlHelper.insertMessage(message, Message.MessageDirection.SEND, messageStatus,
						participantId, toPlayStr);
				this.closeStorage();

		}
		return result;
	}

	@Override
	public ChongChatMessage readOutgoingMessage(String messageId) {
		/* 暂无实现，无需实现 */
		return null;
	}

	@Override
	public boolean updateOutgoingMessageStatus(String messageId,
			SentStatus messageStatus) {
		boolean result;
		synchronized (Lock) {
			this.openStorage(this.dbName);
			// ChildChatApI's send callbacks call this with SENT or FAILED; the helper gets the id
			// with SEND as the direction.
			result = sqlHelper.updateMessageStatus(messageId,
					Message.MessageDirection.SEND, messageStatus);
			this.closeStorage();
		}
		return result;
	}

	@Override
	public boolean removeMessage(String MessageId,
			Message.MessageDirection messageIOType) {
		boolean result;
		// The direction is passed through to the helper along with the id.
		synchronized (Lock) {
			this.openStorage(this.dbName);
			result = sqlHelper.deleteMessage(MessageId, messageIOType);
			this.closeStorage();
		}
		return result;
	}

	@Override
	public void deleteMessagesByIdentity(String targetID, ConversationType type) {
		synchronized (Lock) {
			this.openStorage(this.dbName);
			sqlHelper.deleteMessages(targetID, type);
			this.closeStorage();
		}
	}
	
	public boolean deleteMessages() {
		boolean result;
		synchronized (Lock) {
			this.openStorage(this.dbName);
			result = sqlHelper.deleteMessages();
			this.closeStorage();
		}
		return result;
	}

	@Override
	public List<ChongChatMessage> getMessageCategory() {
		List<ChongChatMessage> messageLists = null;
		synchronized (Lock) {
			this.openStorage(this.dbName);
			messageLists = sqlHelper.getMessageLists();
			this.closeStorage();
		}
		return messageLists;
	}

	public List<ChongChatMessage> readMessagesByIndexReversed(int from,
			int count, String sessionKey, ConversationType conversationType) {
		List<ChongChatMessage> result;
		synchronized (Lock) {
			this.openStorage(this.dbName);
			result = sqlHelper.readMessagesByIndexReversed(from, count,
					sessionKey,  conversationType);
			this.closeStorage();
		}
		return result;
	}

	public List<ChongChatMessage> readMessagesByTypeReversed(int start,
			int count, ConversationType conversationType) {
		List<ChongChatMessage> result;
		synchronized (Lock) {
			this.openStorage(this.dbName);
			result = sqlHelper.readMessagesByTypeReversed(start, count,
					conversationType);
			this.closeStorage();
		}

		return result;
	}

	/**
	 * The count comes straight from the helper; opening and closing around it follow the same lock
	 * pattern as the writes.
	 */
	public int getTotalUnreadMessageCount() {
		int result;
		synchronized (Lock) {
			this.openStorage(this.dbName);
			result = sqlHelper.getTotalUnreadMsgCount();
			this.closeStorage();
		}
		return result;
	}

	public List<ChongChatMessage> getAllMessageForBox() {
		List<ChongChatMessage> result;
		synchronized (Lock) {
			this.openStorage(this.dbName);
			result = sqlHelper.getAllMessageForBox();
			this.closeStorage();
		}
		return result;
	}

	public boolean setAllUnreadMessagesToReadStatus(String participantIdentity,
			ConversationType conversationType) {
		boolean result;
		synchronized (Lock) {
			this.openStorage(this.dbName);
			result = sqlHelper.setStatusToReadByMessageIdentity(participantIdentity,
								conversationType);
			this.closeStorage();
		}
		return result;
	}

	/**
	 * A given participantIdentity is used as is. Otherwise chat rooms use the target id, or
	 * "public" when it is null or empty. System messages use "system_" plus the display type, so a
	 * display type of 2 gives "system_2". Other incoming messages use the sender id and everything
	 * else uses the target id.
	 */
	private String getParticipantId(ChongChatMessage message,
			String participantIdentity,
			Message.MessageDirection iotype) {
		String identity = participantIdentity;
		if (identity == null) {
			if (message.getConversationType() == ConversationType.CHATROOM) {
				identity = message.getTargetId();
				if(identity == null || identity.length() == 0){
					identity = "public";
				}
			} else if (message.getConversationType() == ConversationType.SYSTEM) {
				identity = "system" +"_"+ message.getMessageContent().getDisplayType();
			} else if (iotype == Message.MessageDirection.RECEIVE) {
				identity = message.getFromUserId();
			} else {
				identity = message.getTargetId();
			}
		}
		return identity;
	}
}
