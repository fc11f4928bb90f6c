/*
 * Carries no fields beyond ChatMessage. The constructor tags the message PERSONAL_MESSAGE, and
 * fromJsonString fills a new instance through the inherited fromJson.
 */
package com.fenteria.lib.chat.message;

/**
 * One-to-one chat message between two users.
 */
public class P2PChatMessage extends ChatMessage {

	private static final long serialVersionUID = 3920472135862741508L;

	// 由json字串生成message的方法
	public static ChatMessage fromJsonString(String msgStr) {
		P2PChatMessage msg = new P2PChatMessage();
		msg.fromJson(msgStr);
		return msg;
	}

	public P2PChatMessage() {
		setMessageType(ChatMessageType.PERSONAL_MESSAGE);
	}
}
