/*
 * Callback that delivers each received Chong chat message to the listener, one message per call.
 */
package com.wellalin.message;

/**
 * 区域消息接收监听
 */
public interface IChongMessageReceiverListener {

    void onReceiveMessage(ChongChatMessage message);
}
