package com.fenteria.rong.media;

import com.fenteria.lib.chat.message.media.ChatMediaType;

/**
 * Rong chat media information class for GroupCheck Media（入群审核，媒体类型 GROUP_CHECK）
 */
public class RongChatMediaGroupCheckInfo extends RongChatMediaInfo {

	public RongChatMediaGroupCheckInfo() {
		setMediaType(ChatMediaType.GROUP_CHECK);
	}

}
