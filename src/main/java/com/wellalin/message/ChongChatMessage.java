/*
 * A plain serializable bean for one Chong chat message, holding the message content beside the
 * envelope values the storage interface and the receiver listener pass around. It has a
 * no-argument constructor and a getter and setter for every field. Each setter stores the given
 * reference as is, with no checks, so any object field stays null until it is set. The sentTime
 * field is a primitive, so it stays 0 until set.
 */
package com.wellalin.message;

import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

import java.io.Serializable;

/**
 * 区域消息: a Chong custom message (content plus the Rong envelope fields) as the app sends,
 * receives and stores it.
 */
public class ChongChatMessage implements Serializable {

    /**
     * The id that the storage interface uses to read, update and remove a message.
     */
    private String messageId;
    private String targetId;
    private String fromUserId;
    /**
     * Kept apart from targetId and fromUserId, so a message can record a participant different
     * from both ends.
     */
    private String participantId;
    private ConversationType conversationType;
    /**
     * Distinguishes a sent message from a received one, which matters for
     * IChatChongMessageStorage.removeMessage, the method that takes a direction.
     */
    private Message.MessageDirection direction;
    /**
     * Updated through the storage's updateIncomingMessageStatus and updateOutgoingMessageStatus,
     * which take the same SentStatus type.
     */
    private Message.SentStatus messageStatus;
    /**
     * A primitive long, so a message whose time was never set reads as 0 rather than null.
     */
    private long sentTime;
    private String objectName;
    /** 发送到哪里 (toPlayStr) of an outgoing message */
    private String userInfo;
    /**
     * The payload, while every other field describes the envelope around it.
     */
    private ChongBaseMessage messageContent;

    public ChongChatMessage() {
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public Message.MessageDirection getDirection() {
        return direction;
    }

    public void setDirection(Message.MessageDirection direction) {
        this.direction = direction;
    }

    public Message.SentStatus getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(Message.SentStatus messageStatus) {
        this.messageStatus = messageStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public ChongBaseMessage getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(ChongBaseMessage messageContent) {
        this.messageContent = messageContent;
    }
}
