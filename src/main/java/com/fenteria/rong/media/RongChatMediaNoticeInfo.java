package com.fenteria.rong.media;

import com.fenteria.lib.chat.message.media.ChatMediaType;

/**
 * Rong chat media information class for Notice Media（通知，媒体类型 NOTICE）
 */
public class RongChatMediaNoticeInfo extends RongChatMediaInfo {

	public RongChatMediaNoticeInfo() {
		setMediaType(ChatMediaType.NOTICE);
	}

}
