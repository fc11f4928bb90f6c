package com.fenteria.rong.media;

import com.fenteria.lib.chat.message.media.ChatMediaType;

/**
 * Rong chat media information class for Gift Media（礼物，媒体类型 GIFT）
 */
public class RongChatMediaGiftInfo extends RongChatMediaInfo {

	public RongChatMediaGiftInfo() {
		setMediaType(ChatMediaType.GIFT);
	}

}
