/*
 * Three send outcomes reported to listeners and mapped to storage statuses.
 */
package com.fenteria.lib.chat;

/**
 * 聊天消息的发送状态
 * 
 * 
 */
enum MessageStatus {
	SUCCESS, FAILED, RESEND
};
