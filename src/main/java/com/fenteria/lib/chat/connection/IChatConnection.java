package com.fenteria.lib.chat.connection;

import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.worker.OutgoingMessageWorker;

/**
 * A connection to a chat server, shared by the chat managers.
 */
public interface IChatConnection {
	public void addConnectionListener(IChatConnectionListener listener);

	public void removeConnectionListener(IChatConnectionListener listener);

	public void connect() throws ChatLibException;

	/**
	 * @param isConnected true keeps the wish to stay connected (auto-reconnect may follow)
	 */
	public void disconnect(boolean isConnected) throws ChatLibException;

	public boolean isConnected();

	public void login(String userName, String password, String resource) throws ChatLibException;

	public void logout() throws ChatLibException;

	public OutgoingMessageWorker getOutgoingMessageWorker();
}
