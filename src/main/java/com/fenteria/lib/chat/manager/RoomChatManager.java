package com.fenteria.lib.chat.manager;

import com.fenteria.lib.chat.connection.IChatConnection;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.manager.listener.IRoomChatManagerListener;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.worker.IOutgoingRoomMessageDelegator;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This manager is the room delegator for the message worker and holds state for a single room at a
 * time.
 */
public abstract class RoomChatManager extends ChatManagerBase implements IOutgoingRoomMessageDelegator {
	protected static final Logger logger = LoggerFactory.getLogger(RoomChatManager.class);
	
	protected IRoomChatManagerListener roomChatManagerListener = null;
	/**
	 * This starts null and this class never assigns it, so getRoomName returns null until a
	 * subclass sets it.
	 */
	protected String bareRoomName = null;
	
	public RoomChatManager(IChatConnection chatConnection) {
		super(chatConnection);
		// This depends on messageWorker already being set by the base constructor.
		this.messageWorker.setRoomMessageDelegator(this);
	}
	
	public String getRoomName() {
		return this.bareRoomName;
	}
	
	/**
	 * Get the room state: Joined or Not
	 * 
	 * @return true if the room is joined
	 */
	public abstract boolean isJoined();
	
	/**
	 * Join a room
	 * 
	 * @param roomName room to join
	 * @param nickName nick name in the room
	 * @param historyDate date of the history to receive
	 * @throws ChatLibException
	 */
	public abstract void joinRoom(String roomName, String nickName, Date historyDate) throws ChatLibException;
	
	/**
	 * Leave room
	 */
	public abstract void leaveRoom();
	
	/**
	 * Send text message to room
	 * 
	 * @param msg message to send
	 * @throws ChatLibException
	 */
	public abstract void sendMessage(RoomChatMessage msg) throws ChatLibException;
	
	/**
	 * Setting a listener replaces the previous one, so only one is held at a time.
	 */
	public void setListener(IRoomChatManagerListener chatManagerListener) {
		this.roomChatManagerListener = chatManagerListener;
	}
}
