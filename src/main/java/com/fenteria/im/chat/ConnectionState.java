/*
 * Connection and lifecycle states passed to the chat manager's setState.
 */
package com.fenteria.im.chat;

public enum ConnectionState {
    STOPPED,
    STARTING,
    STARTED,
    STOPPING,
    CONNECTED,
    CONNECTING,
    DISCONNECTED,
    DISCONNECTING
}
