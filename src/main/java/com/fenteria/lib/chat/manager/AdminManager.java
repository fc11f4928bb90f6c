/*
 * Base for managers that send SystemMessage objects. Its constructor registers the instance with
 * the inherited message worker as the system message delegate, and subclasses supply sendMessage.
 */
package com.fenteria.lib.chat.manager;

import com.fenteria.lib.chat.connection.IChatConnection;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.manager.listener.IAdminManagerListener;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.worker.IOutgoingSystemMessageDelegator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AdminManager extends ChatManagerBase implements IOutgoingSystemMessageDelegator {
	protected static final Logger logger = LoggerFactory.getLogger(AdminManager.class);
	
	/**
	 * Stays null until setListener is called, and a later call replaces the earlier listener.
	 */
	protected IAdminManagerListener adminManagerListener = null;
	
	public AdminManager(IChatConnection chatConnection) {
		super(chatConnection);
		// The worker gets this reference during construction, before any subclass constructor body
		// runs.
		this.messageWorker.setAdminMessageDelegator(this);
	}
	
	public abstract void sendMessage(SystemMessage msg) throws ChatLibException;

	public void setListener(IAdminManagerListener chatManagerListener) {
		this.adminManagerListener = chatManagerListener;
	}
}
