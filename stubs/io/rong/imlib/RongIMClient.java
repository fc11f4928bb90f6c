// Stand-in for the Rong IM client SDK (io.rong.imlib.RongIMClient): connects to no server. It
// keeps every message in memory; a sent message is stored as sent and then handed, as a received
// message, to the receive listener registered in this same process. connect() takes the token as
// the user id. Callbacks are answered on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1), NOT_CONNECTED(30001), RC_MSG_RESP_TIMEOUT(30003), PARAMETER_ERROR(33003);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT, SERVER_INVALID
        }

        void onChanged(ConnectionStatus status);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;

    private final List<Message> messages = new ArrayList<Message>();
    private final List<String> joinedRooms = new ArrayList<String>();
    private int nextId = 1;
    private String userId;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty token is accepted here, and only a null or empty one reaches
                // onTokenIncorrect. The Rong client instead checks the token with its server and
                // calls onTokenIncorrect for a token the server rejects.
                if (token == null || token.length() == 0) {
                    if (callback != null) callback.onTokenIncorrect();
                    return;
                }
                INSTANCE.userId = token;
                status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                if (callback != null) callback.onSuccess(token);
            }
        });
        return INSTANCE;
    }

    private static void status(ConnectionStatusListener.ConnectionStatus s) {
        if (statusListener != null) statusListener.onChanged(s);
    }

    public void logout() {
        disconnect();
    }

    public void disconnect() {
        if (userId != null) {
            userId = null;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    status(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                }
            });
        }
    }

    /**
     * defMessageCount is ignored here, so no earlier room messages are fetched, and any roomId is
     * joined while connected. The Rong client pulls that many recent room messages on joining and
     * fails for a room that does not exist.
     */
    public void joinExistChatRoom(final String roomId, int defMessageCount, final OperationCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    if (callback != null) callback.onError(ErrorCode.NOT_CONNECTED);
                    return;
                }
                synchronized (INSTANCE) {
                    if (!joinedRooms.contains(roomId)) joinedRooms.add(roomId);
                }
                if (callback != null) callback.onSuccess();
            }
        });
    }

    public void quitChatRoom(final String roomId, final OperationCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                synchronized (INSTANCE) {
                    joinedRooms.remove(roomId);
                }
                if (callback != null) callback.onSuccess();
            }
        });
    }

    private synchronized Message store(Message m) {
        m.setMessageId(nextId++);
        messages.add(m);
        return m;
    }

    /** As the four-argument form; resultCallback, when given, also gets the stored message. */
    public void sendMessage(Message message, String pushContent, String pushData, SendMessageCallback callback,
            ResultCallback<Message> resultCallback) {
        sendMessage(message, pushContent, pushData, callback);
        answer(resultCallback, message);
    }

    /**
     * pushContent is ignored here because no push notification is sent. The Rong client uses it as
     * the notification text for a recipient who is offline.
     */
    public void sendMessage(final Message message, String pushContent, String pushData, final SendMessageCallback callback) {
        if (userId == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            store(message);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onError(message.getMessageId(), ErrorCode.NOT_CONNECTED);
                }
            });
            return;
        }
        message.setMessageDirection(Message.MessageDirection.SEND);
        if (message.getSenderUserId() == null) message.setSenderUserId(userId);
        if (message.getSentTime() == 0) message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENT);
        store(message);
        final Message received = new Message();
        received.setConversationType(message.getConversationType());
        received.setTargetId(message.getConversationType() == Conversation.ConversationType.PRIVATE
                ? message.getSenderUserId() : message.getTargetId());
        received.setSenderUserId(message.getSenderUserId());
        received.setMessageDirection(Message.MessageDirection.RECEIVE);
        received.setSentStatus(Message.SentStatus.RECEIVED);
        received.setSentTime(message.getSentTime());
        received.setReceivedTime(System.currentTimeMillis());
        received.setContent(message.getContent());
        received.setExtra(pushData);
        store(received);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(message.getMessageId());
                // left is always 0 here. The Rong client passes the number of messages still
                // waiting to be delivered after this one.
                if (receiveListener != null) receiveListener.onReceived(received, 0);
            }
        });
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
            MessageContent content, final ResultCallback<Message> callback) {
        Message m = new Message();
        m.setConversationType(type);
        m.setTargetId(targetId);
        m.setSenderUserId(senderUserId);
        m.setContent(content);
        boolean mine = senderUserId != null && senderUserId.equals(userId);
        m.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        m.setSentStatus(mine ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
        m.setSentTime(System.currentTimeMillis());
        m.setReceivedTime(m.getSentTime());
        final Message stored = store(m);
        answer(callback, stored);
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        Message found = null;
        synchronized (this) {
            for (Message m : messages) {
                if (m.getMessageId() == messageId) found = m;
            }
        }
        answer(callback, found);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        boolean removed = false;
        synchronized (this) {
            for (int id : messageIds) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).getMessageId() == id) {
                        messages.remove(i);
                        removed = true;
                    }
                }
            }
        }
        answer(callback, removed);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            messages.removeAll(of(type, targetId));
        }
        answer(callback, Boolean.TRUE);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            for (Message m : of(type, targetId)) {
                m.getReceivedStatus().setRead();
            }
        }
        answer(callback, Boolean.TRUE);
    }

    /** The newest count messages of the conversation, newest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
            ResultCallback<List<Message>> callback) {
        List<Message> list;
        synchronized (this) {
            list = of(type, targetId);
        }
        Collections.reverse(list);
        answer(callback, new ArrayList<Message>(list.subList(0, Math.min(count, list.size()))));
    }

    /** Up to count messages older than the message oldestMessageId (-1: the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
            int count, ResultCallback<List<Message>> callback) {
        List<Message> list;
        synchronized (this) {
            list = of(type, targetId);
        }
        Collections.reverse(list);
        List<Message> older = new ArrayList<Message>();
        for (Message m : list) {
            if (oldestMessageId < 0 || m.getMessageId() < oldestMessageId) {
                if (older.size() < count) older.add(m);
            }
        }
        answer(callback, older);
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        Map<String, List<Message>> byConversation = new LinkedHashMap<String, List<Message>>();
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        synchronized (this) {
            for (Message m : messages) {
                if (types.length > 0 && !wanted.contains(m.getConversationType())) continue;
                String key = m.getConversationType() + "/" + m.getTargetId();
                List<Message> l = byConversation.get(key);
                if (l == null) {
                    l = new ArrayList<Message>();
                    byConversation.put(key, l);
                }
                l.add(m);
            }
        }
        List<Conversation> result = new ArrayList<Conversation>();
        for (List<Message> l : byConversation.values()) {
            result.add(Conversation.of(l));
        }
        answer(callback, result);
    }

    private List<Message> of(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<Message>();
        for (Message m : messages) {
            if (m.getConversationType() == type && targetId != null && targetId.equals(m.getTargetId())) {
                list.add(m);
            }
        }
        return list;
    }

    private static <T> void answer(final ResultCallback<T> callback, final T value) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }
}
