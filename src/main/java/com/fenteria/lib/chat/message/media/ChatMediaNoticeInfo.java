/*
 * A NOTICE media info carrying only the base mediaType and pushFlag keys.
 */
package com.fenteria.lib.chat.message.media;

/**
 * 聊天消息通知数据（媒体类型 NOTICE）。
 */
public class ChatMediaNoticeInfo extends ChatMediaInfo {

	private static final long serialVersionUID = 1047747992684377850L;

	public ChatMediaNoticeInfo() {
		super();
		setMediaType(ChatMediaType.NOTICE);
	}

}
