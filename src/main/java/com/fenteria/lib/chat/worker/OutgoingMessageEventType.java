/*
 * Names the three outcomes the outgoing worker reports to message-type delegates.
 */
package com.fenteria.lib.chat.worker;

enum OutgoingMessageEventType {
	SUCCESS, FAILED, RESEND;
}
