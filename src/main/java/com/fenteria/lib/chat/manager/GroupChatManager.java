/*
 * Base for group chat managers: construction registers the instance as the message worker's group
 * message delegate. Subclasses implement sending GroupChatMessage objects, and setListener stores
 * the listener they can use.
 */
package com.fenteria.lib.chat.manager;

import com.fenteria.lib.chat.connection.IChatConnection;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.manager.listener.IGroupChatManagerListener;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.worker.IOutgoingGroupMessageDelegator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GroupChatManager extends ChatManagerBase implements IOutgoingGroupMessageDelegator {
	protected static final Logger logger = LoggerFactory.getLogger(GroupChatManager.class);
	
	/**
	 * Stays null until setListener is called, and a later call replaces the earlier listener.
	 */
	protected IGroupChatManagerListener groupChatManagerListener = null;
	
	public GroupChatManager(IChatConnection chatConnection) {
		super(chatConnection);
		// The worker receives this reference before any subclass constructor body has run.
		this.messageWorker.setGroupMessageDelegator(this);
	}
	
	public abstract void sendMessage(GroupChatMessage msg) throws ChatLibException;

	public void setListener(IGroupChatManagerListener chatManagerListener) {
		this.groupChatManagerListener = chatManagerListener;
	}
}
