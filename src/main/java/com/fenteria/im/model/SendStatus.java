package com.fenteria.im.model;

/**
 * sending, success and fail have ordinals 0, 1 and 2.
 */
public enum SendStatus {
	/** 发送中 */
	sending,
	/** 发送成功 */
	success,
	/** 发送失败 */
	fail,
}
