package com.fenteria.im.model;

public enum MessageContentType
{
	/**
	 * 语音
	 */
	audio,
	/**
	 * 图片
	 */
	image,
	/**
	 * 文字
	 */
	text,
	/**
	 * Declared between text and video; moving it shifts every later ordinal.
	 */
	location,
	/**
	 * 视频
	 */
	video,
	/**
	 * 乐库
	 */
	composition,
	/**
	 * 群分享
	 */
	groupShare,
	/**
	 * 直播分享
	 */
	live,
	/**
	 * 送礼物
	 */
	groupGift,
	/**
	 * 群道具
	 */
	groupProps,
	/**
	 * 未定义（按文字显示）
	 */
	undefined,
	/**
	 * 网页（内容含 "<html"）
	 */
	html,
}
