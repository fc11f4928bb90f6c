/*
 * Base for offline message managers, where subclasses implement the count, fetch, delete and clear
 * calls. Unlike the sibling managers, its constructor registers nothing with the inherited message
 * worker.
 */
package com.fenteria.lib.chat.manager;

import com.fenteria.lib.chat.connection.IChatConnection;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.manager.listener.IChatHistoryManagerListener;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ChatHistoryManager extends ChatManagerBase {
	protected static final Logger logger = LoggerFactory.getLogger(ChatHistoryManager.class);

	/**
	 * Stays null until setChatHistoryListener is called, so subclass code cannot assume a listener
	 * exists.
	 */
	protected IChatHistoryManagerListener chatHistoryListener = null;

	protected ChatHistoryManager(IChatConnection chatConnection) {
		super(chatConnection);
	}

	public void setChatHistoryListener(IChatHistoryManagerListener chatHistoryListener) {
		this.chatHistoryListener = chatHistoryListener;
	}

	/**
	 * Declared void, so no count comes back from this call itself.
	 */
	public abstract void getOfflineMessageCount() throws ChatLibException;

	public abstract void getOfflineMessages() throws ChatLibException;

	/**
	 * The ids to delete are passed in as a list, and their format is left to the subclass.
	 */
	public abstract void deleteOfflineMessages(List<String> msgIds) throws ChatLibException;

	public abstract void clearOfflineMessages() throws ChatLibException;
}
