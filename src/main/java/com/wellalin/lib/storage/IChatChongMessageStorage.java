/*
 * Declares the storage contract for Chong chat messages: a store opened with a user id and closed
 * again, incoming and outgoing messages written, read and status-updated by message id, a message
 * removed by id and direction, all messages of one target and conversation type deleted, and a
 * list of messages returned for categories. Each write and update reports success as a boolean.
 */
package com.wellalin.lib.storage;

import com.wellalin.message.ChongChatMessage;

import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.Message.SentStatus;

import java.util.List;

/**
 * 区域消息存储接口
 */
public interface IChatChongMessageStorage {

    boolean openStorage(String userId);

    void closeStorage();

    boolean writeIncomingMessage(ChongChatMessage chatMessage);

    ChongChatMessage readIncomingMessage(String messageId);

    boolean updateIncomingMessageStatus(String messageId, SentStatus messageStatus);

    /**
     * Outgoing writes take two strings besides the message, a participant identity and toPlayStr,
     * and the second overload adds the initial SentStatus.
     */
    boolean writeOutgoingMessage(ChongChatMessage message, String participantIdentity, String toPlayStr);

    boolean writeOutgoingMessageWithStatus(ChongChatMessage message, String participantIdentity, String toPlayStr,
            SentStatus messageStatus);

    ChongChatMessage readOutgoingMessage(String messageId);

    boolean updateOutgoingMessageStatus(String messageId, SentStatus messageStatus);

    /**
     * Removal needs the direction as well as the id, because incoming and outgoing messages are
     * written and read through separate methods.
     */
    boolean removeMessage(String messageId, Message.MessageDirection messageIOType);

    void deleteMessagesByIdentity(String targetID, ConversationType type);

    List<ChongChatMessage> getMessageCategory();
}
