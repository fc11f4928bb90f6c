/*
 * Severity labels passed with each message to the chat manager's logMessage.
 */
package com.fenteria.im.chat;

enum LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR,
    XMPP
}
