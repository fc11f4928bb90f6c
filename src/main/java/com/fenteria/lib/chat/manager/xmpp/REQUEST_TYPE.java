/*
 * Names the request kinds that XMPPMessageHistoryManager hands from its public methods to its
 * worker thread.
 */
package com.fenteria.lib.chat.manager.xmpp;

enum REQUEST_TYPE {
	UNKNOWN, GET_MESSAGE_COUNT, GET_MESSAGES, CLEAR_MESSAGES, DELETE_MESSAGES
}
