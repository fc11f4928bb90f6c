package com.fenteria.lib.chat.connection;

/**
 * State changes of a chat connection.
 */
public interface IChatConnectionListener {
	public void onConnected();

	public void onDisconnected();

	/** Another login took this session. */
	public void onKicked();

	/** Logged in, offline messages fetched. */
	public void onLogin();

	public void onLogout();

	public void onReconnect();
}
