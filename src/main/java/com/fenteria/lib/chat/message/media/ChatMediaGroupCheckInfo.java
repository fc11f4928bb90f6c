/*
 * Adds nothing to ChatMediaInfo; only its constructor tags it with the GROUP_CHECK media type.
 */
package com.fenteria.lib.chat.message.media;

/**
 * 聊天消息入群审核数据（媒体类型 GROUP_CHECK）。
 */
public class ChatMediaGroupCheckInfo extends ChatMediaInfo {

	private static final long serialVersionUID = 8616953665175140894L;

	public ChatMediaGroupCheckInfo() {
		super();
		setMediaType(ChatMediaType.GROUP_CHECK);
	}

}
