/*
 * Base for TV box managers: its constructor registers the instance as the message worker's TV box
 * delegate. Subclasses implement sending TVBoxMessage objects and may use the listener stored by
 * setListener.
 */
package com.fenteria.lib.chat.manager;

import com.fenteria.lib.chat.connection.IChatConnection;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.manager.listener.ITVBoxChatManagerListener;
import com.fenteria.lib.chat.message.TVBoxMessage;
import com.fenteria.lib.chat.worker.IOutgoingTVBoxMessageDelegator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TVBoxChatManager extends ChatManagerBase implements IOutgoingTVBoxMessageDelegator {
	protected static final Logger logger = LoggerFactory.getLogger(TVBoxChatManager.class);
	
	/**
	 * Stays null until setListener is called, and a later call replaces the earlier listener.
	 */
	protected ITVBoxChatManagerListener chatManagerListener = null;
	
	public TVBoxChatManager(IChatConnection chatConnection) {
		super(chatConnection);
		// The worker receives this reference before any subclass constructor body has run.
		this.messageWorker.setTVBoxMessageDelegator(this);
	}
	
	public abstract void sendMessage(TVBoxMessage msg) throws ChatLibException;

	public void setListener(ITVBoxChatManagerListener chatManagerListener) {
		this.chatManagerListener = chatManagerListener;
	}
}
