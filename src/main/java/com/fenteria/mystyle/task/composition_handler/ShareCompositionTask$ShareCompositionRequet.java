package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 资源分享
 *
 */
public final class ShareCompositionTask$ShareCompositionRequet extends FenteriaRequest {

	/**
	 * 资源ID
	 */
	public String compositionId;

	/**
	 * 标识是哪个播放器播的
	 */
	public String playerId;

	/**
	 * 备注信息
	 */
	public String remark;

	/**
	 * 1轻唱2轻录
	 */
	public String useType;

	/**
	 * 标签信息（多个标签之间，以四个空格分隔）
	 */
	public String tags;

	/**
	 * CompositionId is stored in compositionId. tags must already be joined with four spaces.
	 */
	public ShareCompositionTask$ShareCompositionRequet(String CompositionId, String playerId, String remark, String useType, String tags) {
		this.compositionId = CompositionId;
		this.playerId = playerId;
		this.remark = remark;
		this.useType = useType;
		this.tags = tags;
	}
}
