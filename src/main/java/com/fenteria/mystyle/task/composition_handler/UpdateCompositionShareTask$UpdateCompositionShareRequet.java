package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 修改收藏资源
 *
 */
public final class UpdateCompositionShareTask$UpdateCompositionShareRequet extends FenteriaRequest {
	/**
	 * 收藏ID
	 */
	public String uid;
	
	/**
	 * 是否分享 0 不分享 1分享
	 */
	public int isShare;
	
	/**
	 * 标识是哪个播放器播的
	 */
	public String playerId;
	
	/**
	 * The argument order is isShare, uid, playerId, which differs from the field order. isShare is
	 * 0 (not shared) or 1 (shared).
	 */
	public UpdateCompositionShareTask$UpdateCompositionShareRequet(int isShare, String uid, String playerId) {
		this.uid = uid;
		this.isShare = isShare;
		this.playerId = playerId;
	}
}
