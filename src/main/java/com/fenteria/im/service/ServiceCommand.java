/*
 * Commands sent in the type extra of intents to the chat service.
 */
package com.fenteria.im.service;

public enum ServiceCommand {
	reSendMessage, login, logout, sendMessage, sendUserMessage, sendMessageToHall, sendMessageToGroup, chaturl, need_notification, pause_notification, resume_notification, last_start_time, reSendMessageToGroup
}
