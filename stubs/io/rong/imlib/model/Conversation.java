// Stand-in for the Rong IM SDK: a conversation, summarised by its latest message.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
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

    private final ConversationType conversationType;
    private final String targetId;
    private Message latest;
    private int unreadMessageCount;

    public Conversation(ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
    }

    void setLatest(Message m) {
        latest = m;
    }

    public ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public MessageContent getLatestMessage() { return latest == null ? null : latest.getContent(); }
    public int getLatestMessageId() { return latest == null ? -1 : latest.getMessageId(); }
    public Message.ReceivedStatus getReceivedStatus() { return latest == null ? new Message.ReceivedStatus(0) : latest.getReceivedStatus(); }
    public long getReceivedTime() { return latest == null ? 0 : latest.getReceivedTime(); }
    public long getSentTime() { return latest == null ? 0 : latest.getSentTime(); }
    public String getSenderUserId() { return latest == null ? null : latest.getSenderUserId(); }
    public String getObjectName() { return latest == null ? null : latest.getObjectName(); }
    public int getUnreadMessageCount() { return unreadMessageCount; }
    public void setUnreadMessageCount(int count) { unreadMessageCount = count; }

    /** Builds the summary of a conversation from its messages (oldest first). */
    public static Conversation of(ConversationType type, String targetId, java.util.List<Message> messages) {
        Conversation c = new Conversation(type, targetId);
        int unread = 0;
        for (Message m : messages) {
            c.setLatest(m);
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()) {
                unread++;
            }
        }
        c.unreadMessageCount = unread;
        return c;
    }
}
