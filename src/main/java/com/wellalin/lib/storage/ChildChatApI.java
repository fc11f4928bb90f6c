/*
 * Bridges the app's chat messages to the RongIMClient service through one shared instance. init
 * stores the local message storage and registers connection and receive listeners. connect then
 * logs in with a token and records the returned user id, which sendMessage needs before it will
 * send. sendMessage fills in missing fields, writes the message to storage as SENDING and hands it
 * to RongIMClient. From the send callbacks it notifies status listeners and updates the stored
 * status, while incoming messages and send results fan out to two listener lists kept here.
 */
package com.wellalin.lib.storage;

import android.util.Log;

import com.wellalin.listener.ChildReceiverMessageListener;
import com.wellalin.message.ChongBaseMessage;
import com.wellalin.message.ChongChatMessage;
import com.wellalin.message.IChongMessageReceiverListener;
import com.fenteria.lib.chat.ChatAPI;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.exception.ErrorCodeDef;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.rongyun.MyConnectionStatusListener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChildChatApI extends ChatAPI{

    public static String TAG = ChildChatApI.class.getSimpleName();
    private static ChildChatApI childChatApI;
    /**
     * Receivers of incoming messages; copy-on-write, so a listener can be added while
     * onReceiveChongChatMessage iterates, each loop working over a snapshot of the list.
     */
    private final Collection<IChongMessageReceiverListener> chongMessageReceiverListeners = new CopyOnWriteArrayList<IChongMessageReceiverListener>();
    /**
     * Receivers of send success and failure, filled by addChongMessageStautsListener and read from
     * the two send callbacks in sendMessage.
     */
    private final Collection<IChatChongMessageBase> chongMessageBasesListeners = new CopyOnWriteArrayList<IChatChongMessageBase>();

    ///< 区域消息存储类
    protected IChatChongMessageStorage chongMessageStorage;
    /**
     * Set only in connect's success callback, so it stays null until a connection has succeeded.
     */
    protected String  mToken;

    /**
     * Must run before sendMessage: that method writes to chongMessageStorage with no null check,
     * so sending before init throws NullPointerException. Both registered listeners are built with
     * this instance.
     */
    public boolean init(IChatChongMessageStorage chongMessageStorage){
        this.chongMessageStorage =chongMessageStorage;
        RongIMClient.setConnectionStatusListener(new MyConnectionStatusListener(this));
        RongIMClient.setOnReceiveMessageListener(new ChildReceiverMessageListener(this));
        return true;
    }


    @Override
    protected boolean setupManagers() {
        return false;
    }

    @Override
    protected void teardownManagers() {

    }

    @Override
    public void sendMessage(ChatMessage chatMessage) throws ChatLibException {

    }

    /**
     * Lazily creates the one shared instance; synchronized so two threads calling it first at the
     * same time cannot create two.
     */
    public static synchronized ChildChatApI getInstance(){

      if(childChatApI == null){
          childChatApI = new ChildChatApI();
      }
       return childChatApI;
    }


    public IChatChongMessageStorage getChongMessageStorage() {
        return this.chongMessageStorage;
    }

    public void connect(final String token){
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
               Log.e(TAG, "in correct token!!!");
            }

            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "connect success!!!:" + s);
                // loginUserId is the field inherited from ChatAPI that sendMessage checks, so
                // setting it here is what lets sending proceed.
                loginUserId = s;
                mToken = token;
                try {
                    // Failures from onLogin are only printed, so the user id and token set above
                    // stay in place.
                    onLogin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "im connect error!!!" + errorCode);
            }
        });
    }

    @Override
    public String getLoginUserId(){
        return this.loginUserId;
    }

    public String getToken(){
       return this.mToken;
    }

    @Override
    public void logout(){
        RongIMClient.getInstance().logout();
        Log.e(TAG, "logoutfromRongyun");

    }

    public void disconnect(){
        RongIMClient.getInstance().disconnect();
    }

    /**
     * Null means connect has not yet succeeded; the exception carries MESSAGE_NOT_LOGIN.
     */
    private void checkLogin(String userId) throws ChatLibException {
        if (userId == null) {
            throw new ChatLibException(ErrorCodeDef.MESSAGE_NOT_LOGIN, "Not login");
        }
    }

    /**
     * @param name             发送者姓名
     * @param headImgThumbPath 发送者头像路径
     * @param toPlayStr        发送到哪里
     * @param sendChongInfo    消息类型，包括定位等消息，封装于此
     */
    public ChongChatMessage sendMessage(String name, String headImgThumbPath, final String toPlayStr, final ChongChatMessage  sendChongInfo) throws ChatLibException {
        // Read once, so the login check, the sender info and the Message sender id all use the
        // same value.
        final String userId = loginUserId;
        checkLogin(userId);
        final Message msg = new Message();
        // Same object as the argument, not a copy: the defaults set below change the caller's
        // message.
        final ChongChatMessage chatMessage = sendChongInfo;
        // Sender info is filled only when absent, built from the login id plus the given name and
        // avatar path and stored as a JSON string.
        if (sendChongInfo.getMessageContent().getSendUserInfo() == null) {
            final ChongBaseMessage.SendUserInfo sendUserInfo = new ChongBaseMessage.SendUserInfo(userId, name, headImgThumbPath);
            chatMessage.getMessageContent().setSendUserInfo(sendUserInfo.toJsonStr());
        }
        if (chatMessage.getMessageId() == null) {
            chatMessage.setMessageId(UUID.randomUUID().toString());
        }
        if (chatMessage.getMessageStatus() == null) {
            chatMessage.setMessageStatus(Message.SentStatus.SENDING);
        }
        if (chatMessage.getDirection() == null) {
            chatMessage.setDirection(Message.MessageDirection.SEND);
        }

        // A sent time of 0 counts as unset and is replaced with the current epoch milliseconds.
        if (chatMessage.getSentTime() == 0) {
            chatMessage.setSentTime(System.currentTimeMillis());
        }

        chatMessage.setObjectName(chatMessage.getMessageContent().getObjectName());
        // The destination string goes into the message's user info field and is also passed to
        // storage below.
        chatMessage.setUserInfo(toPlayStr);


        //客户端消息实体信息
        msg.setMessageDirection(chatMessage.getDirection());
        msg.setConversationType(chatMessage.getConversationType());

        msg.setTargetId(chatMessage.getTargetId());// Target Id 。
        msg.setSenderUserId(userId);
        // The Message always starts as SENDING, whatever status the chat message already held.
        msg.setSentStatus(Message.SentStatus.SENDING);
        msg.setSentTime(chatMessage.getSentTime());
        msg.setContent(chatMessage.getMessageContent());

        final ChongChatMessage finalChatMessage =chatMessage ;
        chongMessageStorage.writeOutgoingMessageWithStatus(chatMessage, null, toPlayStr, Message.SentStatus.SENDING);
        // The callbacks find the stored row by message id, so the row is written before this call.
        RongIMClient.getInstance().sendMessage(msg, chatMessage.getMessageContent().getPushContent(), chatMessage.getMessageContent().toJsonStr(), new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                // Listeners are told before the stored status moves to SENT, so a listener that
                // reads storage at this point still sees SENDING.
                onSendMessageSuccess(finalChatMessage);
                chongMessageStorage.updateOutgoingMessageStatus(finalChatMessage.getMessageId() , Message.SentStatus.SENT);
                Log.e(TAG, "send message success id: " + integer);
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                // Same order on failure: listeners first, then the stored row becomes FAILED.
                onSendMessageFailed(finalChatMessage);
                Log.e(TAG, "send message failed id: " + integer);
                chongMessageStorage.updateOutgoingMessageStatus(finalChatMessage.getMessageId() ,Message.SentStatus.FAILED);
            }
        },null);

        // Returns the caller's object; the callbacks change only the stored status, never this
        // object's status field.
        return chatMessage;

    }


    /**
     * 添加区域消息监听
     *
     * @param l
     */
    public void addChongMessageReceiverListener(IChongMessageReceiverListener l) {
        // Null is ignored, and a listener already in the list is not added again.
        if (l == null) {
            return;
        }
        if (!this.chongMessageReceiverListeners.contains(l)) {
            this.chongMessageReceiverListeners.add(l);
        }
    }


    public void addChongMessageStautsListener(IChatChongMessageBase l) {
        if (l == null) {
            return;
        }
        if (!this.chongMessageBasesListeners.contains(l)) {
            this.chongMessageBasesListeners.add(l);
        }
    }


    /**
     * Forwards the message to every registered receiver in registration order; an exception thrown
     * by one listener stops the rest from being called.
     */
    public void onReceiveChongChatMessage(ChongChatMessage crMsg) {
        Iterator<IChongMessageReceiverListener> iterator = this.chongMessageReceiverListeners.iterator();
        while (iterator.hasNext()) {
            IChongMessageReceiverListener listener = iterator.next();
            listener.onReceiveMessage(crMsg);
        }
    }


    public void onSendMessageSuccess(ChongChatMessage crMsg) {
        Iterator<IChatChongMessageBase> iterator = this.chongMessageBasesListeners.iterator();
        while (iterator.hasNext()) {
            IChatChongMessageBase listener = iterator.next();
            listener.onSendMessageSuccess(crMsg);
        }
    }

    public void onSendMessageFailed(ChongChatMessage crMsg) {
        Iterator<IChatChongMessageBase> iterator = this.chongMessageBasesListeners.iterator();
        while (iterator.hasNext()) {
            IChatChongMessageBase listener = iterator.next();
            listener.onSendMessageFailed(crMsg);
        }
    }

}
