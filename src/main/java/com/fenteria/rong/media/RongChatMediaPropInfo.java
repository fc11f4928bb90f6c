package com.fenteria.rong.media;

import com.fenteria.lib.chat.message.media.ChatMediaType;

/**
 * Rong chat media information class for Prop Media（道具，媒体类型 PROP）
 */
public class RongChatMediaPropInfo extends RongChatMediaInfo {

	public RongChatMediaPropInfo() {
		setMediaType(ChatMediaType.PROP);
	}

}
