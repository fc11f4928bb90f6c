/*
 * Base for one-to-one chat managers: its constructor registers the instance as the message
 * worker's P2P delegate. Subclasses implement sending both P2PChatMessage and UserEventMessage.
 * Two independent listeners are kept, one for chat and one for events, and each has its own
 * setter.
 */
package com.fenteria.lib.chat.manager;

import com.fenteria.lib.chat.connection.IChatConnection;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.manager.listener.IP2PChatManagerEventListener;
import com.fenteria.lib.chat.manager.listener.IP2PChatManagerListener;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.worker.IOutgoingP2PMessageDelegator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class P2PChatManager extends ChatManagerBase implements IOutgoingP2PMessageDelegator {
	protected static final Logger logger = LoggerFactory.getLogger(P2PChatManager.class);
	
	/**
	 * Set only by setChatListener, so it may be null while the event listener is set, or the other
	 * way round.
	 */
	protected IP2PChatManagerListener chatManagerListener = null;
	
	protected IP2PChatManagerEventListener chatManagerEventListener = null;
	
	public P2PChatManager(IChatConnection chatConnection) {
		super(chatConnection);
		// The worker holds this reference before any subclass constructor body runs.
		this.messageWorker.setP2PMessageDelegator(this);
	}
	
	public abstract void sendMessage(P2PChatMessage msg) throws ChatLibException;
	
	/**
	 * The overload is chosen at compile time from the argument type, so a bare null argument needs
	 * a cast to pick one.
	 */
	public abstract void sendMessage(UserEventMessage msg) throws ChatLibException;

	public void setChatEventListener(IP2PChatManagerEventListener chatEventListener) {
		this.chatManagerEventListener = chatEventListener;
	}
	
	public void setChatListener(IP2PChatManagerListener chatListener) {
		this.chatManagerListener = chatListener;
	}
}
