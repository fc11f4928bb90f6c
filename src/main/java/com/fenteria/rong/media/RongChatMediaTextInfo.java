package com.fenteria.rong.media;

import com.fenteria.lib.chat.message.media.ChatMediaType;

/**
 * Rong chat media information class for Text Media（文字，媒体类型 TEXT）
 */
public class RongChatMediaTextInfo extends RongChatMediaInfo {

	public RongChatMediaTextInfo() {
		setMediaType(ChatMediaType.TEXT);
	}

}
