/*
 * Receives a message once its send succeeds, or once it fails.
 */
package com.wellalin.lib.storage;

import com.wellalin.message.ChongChatMessage;

/**
 * 区域消息发送状态监听
 */
public interface IChatChongMessageBase {

    void onSendMessageSuccess(ChongChatMessage message);

    void onSendMessageFailed(ChongChatMessage message);
}
