/*
 * A TEXT media info carrying only the base mediaType and pushFlag keys.
 */
package com.fenteria.lib.chat.message.media;

/**
 * 聊天消息文字数据（媒体类型 TEXT）。
 */
public class ChatMediaTextInfo extends ChatMediaInfo {

	private static final long serialVersionUID = 6390755827386554924L;

	public ChatMediaTextInfo() {
		super();
		setMediaType(ChatMediaType.TEXT);
	}

}
