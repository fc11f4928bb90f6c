package com.fenteria.rong.media;

import com.fenteria.lib.chat.message.media.ChatMediaType;

/**
 * Rong chat media information class for Html Media（网页，媒体类型 HTML）
 */
public class RongChatMediaHtmlInfo extends RongChatMediaInfo {

	public RongChatMediaHtmlInfo() {
		setMediaType(ChatMediaType.HTML);
	}

}
