package com.fenteria.im.chat;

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
}
