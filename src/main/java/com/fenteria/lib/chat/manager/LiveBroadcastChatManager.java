/*
 * Base for live broadcast managers: its constructor registers the instance as the message worker's
 * live broadcast delegate. Subclasses implement sending LiveBroadcastMessage objects and may use
 * the listener stored by setListener.
 */
package com.fenteria.lib.chat.manager;

import com.fenteria.lib.chat.connection.IChatConnection;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.manager.listener.ILiveBroadcastChatManagerListener;
import com.fenteria.lib.chat.message.LiveBroadcastMessage;
import com.fenteria.lib.chat.worker.IOutgoingLiveBroadcastMessageDelegator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LiveBroadcastChatManager extends ChatManagerBase implements IOutgoingLiveBroadcastMessageDelegator {
	protected static final Logger logger = LoggerFactory.getLogger(LiveBroadcastChatManager.class);
	
	/**
	 * Shares its name with the listener fields in P2PChatManager and TVBoxChatManager but is typed
	 * for live broadcast listeners, and it stays null until setListener runs.
	 */
	protected ILiveBroadcastChatManagerListener chatManagerListener = null;
	
	public LiveBroadcastChatManager(IChatConnection chatConnection) {
		super(chatConnection);
		// The worker holds this reference before any subclass constructor body has run.
		this.messageWorker.setLiveBroadcastMessageDelegator(this);
	}
	
	public abstract void sendMessage(LiveBroadcastMessage msg) throws ChatLibException;

	public void setListener(ILiveBroadcastChatManagerListener chatManagerListener) {
		this.chatManagerListener = chatManagerListener;
	}
}
