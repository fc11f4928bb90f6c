/*
 * A PROP media info carrying only the base mediaType and pushFlag keys.
 */
package com.fenteria.lib.chat.message.media;

/**
 * 聊天消息道具数据（媒体类型 PROP）。
 */
public class ChatMediaPropInfo extends ChatMediaInfo {

	private static final long serialVersionUID = 4272625777709910517L;

	public ChatMediaPropInfo() {
		super();
		setMediaType(ChatMediaType.PROP);
	}

}
