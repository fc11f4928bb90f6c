// Stand-in for the Rong IM SDK: a conversation, summarised by its latest message.
package io.rong.imlib.model;

import java.util.List;

public class Conversation {

    public enum ConversationType {
        /**
         * Only the types with values 0 to 6 exist here. The Rong SDK has further conversation
         * types, such as the public-service ones, and in this stub setValue turns any of their
         * codes into PRIVATE.
         */
        NONE(0), PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4), CUSTOMER_SERVICE(5), SYSTEM(6);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ConversationType setValue(int code) {
            for (ConversationType t : values()) {
                if (t.value == code) return t;
            }
            return PRIVATE;
        }
    }

    private ConversationType conversationType;
    private String targetId;
    private String objectName;
    private MessageContent latestMessage;
    private int latestMessageId = -1;
    private Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0);
    private Message.SentStatus sentStatus;
    private long receivedTime;
    private long sentTime;
    private String senderUserId;
    private int unreadMessageCount;

    public ConversationType getConversationType() { return conversationType; }
    public void setConversationType(ConversationType t) { conversationType = t; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String id) { targetId = id; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String name) { objectName = name; }
    public MessageContent getLatestMessage() { return latestMessage; }
    public void setLatestMessage(MessageContent c) { latestMessage = c; }
    public int getLatestMessageId() { return latestMessageId; }
    public void setLatestMessageId(int id) { latestMessageId = id; }
    public Message.ReceivedStatus getReceivedStatus() { return receivedStatus; }
    public void setReceivedStatus(Message.ReceivedStatus s) { receivedStatus = s; }
    public Message.SentStatus getSentStatus() { return sentStatus; }
    public void setSentStatus(Message.SentStatus s) { sentStatus = s; }
    public long getReceivedTime() { return receivedTime; }
    public void setReceivedTime(long t) { receivedTime = t; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long t) { sentTime = t; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String id) { senderUserId = id; }
    public int getUnreadMessageCount() { return unreadMessageCount; }
    public void setUnreadMessageCount(int count) { unreadMessageCount = count; }

    /** Builds the summary of a conversation from its messages (oldest first, not empty). */
    public static Conversation of(List<Message> messages) {
        Conversation c = new Conversation();
        int unread = 0;
        for (Message m : messages) {
            c.conversationType = m.getConversationType();
            c.targetId = m.getTargetId();
            c.objectName = m.getObjectName();
            c.latestMessage = m.getContent();
            c.latestMessageId = m.getMessageId();
            c.receivedStatus = m.getReceivedStatus();
            c.sentStatus = m.getSentStatus();
            c.receivedTime = m.getReceivedTime();
            c.sentTime = m.getSentTime();
            c.senderUserId = m.getSenderUserId();
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()) {
                unread++;
            }
        }
        c.unreadMessageCount = unread;
        return c;
    }
}
