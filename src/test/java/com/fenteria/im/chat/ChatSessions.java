package com.fenteria.im.chat;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.AccountManager;

/** For the screens' tests: who the chat engine is logged in as (ChatManager.chatApi is package-private). */
public final class ChatSessions {

	private ChatSessions() {
	}

	/** The chat account logged in, or null when the engine is stopped or not logged in. */
	public static String loggedIn() {
		ChatManager manager = ChatManager.getInstance();
		return manager.chatApi == null ? null : manager.chatApi.getLoginUserId();
	}

	public static boolean stopped() {
		return ChatManager.getInstance().chatApi == null;
	}

	/** Registers each account (account, password, account, password...) on prosody at 127.0.0.1:5222. */
	public static void createAccounts(String... accountsAndPasswords) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPTCPConnection connection = new XMPPTCPConnection(config);
		connection.connect();
		for (int i = 0; i < accountsAndPasswords.length; i += 2) {
			AccountManager.getInstance(connection).createAccount(accountsAndPasswords[i], accountsAndPasswords[i + 1]);
		}
		connection.disconnect();
	}
}
