/*
 * Adds nothing to ChatMediaInfo; only its constructor tags it with the GIFT media type.
 */
package com.fenteria.lib.chat.message.media;

/**
 * 聊天消息礼物数据（媒体类型 GIFT）。
 */
public class ChatMediaGiftInfo extends ChatMediaInfo {

	private static final long serialVersionUID = 1146071688267063265L;

	public ChatMediaGiftInfo() {
		super();
		setMediaType(ChatMediaType.GIFT);
	}

}
