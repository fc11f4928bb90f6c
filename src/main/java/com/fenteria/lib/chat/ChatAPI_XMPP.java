/*
 * Provides an XMPP-backed chat API as a lazily created singleton. Callers first call one of the
 * init methods with either a ready configuration or raw server settings, plus a message storage.
 * The chosen configuration is kept in xmppConfig before the base init runs. The setupManagers
 * override builds one XMPPChatConnection from that configuration and passes it to a factory for
 * each of six managers, registering this object as their listener. sendMessage records the message
 * as SENDING in storage, then hands it to that connection.
 */
package com.fenteria.lib.chat;

import com.fenteria.lib.chat.connection.xmpp.XMPPChatConfiguration;
import com.fenteria.lib.chat.connection.xmpp.XMPPChatConnection;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.manager.xmpp.XMPPChatManagerFactory;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.fenteria.lib.chat.storage.IChatMessageStorage;

/**
 * Package: com.fenteria.lib.chat<br/>
 * Type: ChatAPI_XMPP
 */
public class ChatAPI_XMPP extends ChatAPI {

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static ChatAPI_XMPP xmppChatAPI = null;

    /**
     * Stays null until an init call succeeds in setting it; setupManagers builds nothing while it
     * is null.
     */
    protected XMPPChatConfiguration xmppConfig = null;

    public static ChatAPI_XMPP getInstance() {
        if(xmppChatAPI == null) {
            xmppChatAPI = new ChatAPI_XMPP();
        }
        
        return xmppChatAPI;
    }

    public XMPPChatConfiguration getConfiguration() {
        return xmppConfig;
    }

    @Override
    public int getHistoryMessageCount() {
        // Needs setupManagers to have stored a connection first; with a null connection this call
        // throws NullPointerException.
        return getXMPPChatConnection().getHistoryMessageCount();
    }

    public XMPPChatConnection getXMPPChatConnection() {
        // The cast relies on setupManagers being the place that assigns connection, where it is
        // always an XMPPChatConnection.
        return (XMPPChatConnection) connection;
    }

    public boolean init(XMPPChatConfiguration configuration, IChatMessageStorage chatMessageStorage) {

        boolean retValue = false;

        // A null configuration leaves all state unchanged, skips the base init and returns false.
        if (configuration == null) {

        } else {

            this.xmppConfig = configuration;

            retValue = super.init(chatMessageStorage);
        }

        return retValue;
    }

    public boolean init(String serverName, int serverPort, String serverDomain,
            boolean replyReceiptRequestEnabled, IChatMessageStorage chatMessageStorage) {

        // An existing configuration is reused, so fields not set below, such as resend count, ping
        // interval and auto-reconnect, keep their earlier values.
        if (xmppConfig == null) {
            xmppConfig = new XMPPChatConfiguration();
        }

        xmppConfig.setServerName(serverName);
        xmppConfig.setServerPort(serverPort);
        xmppConfig.setServerDomain(serverDomain);
        // Sets the reply receipt request enabled.
        xmppConfig.setReplyReceiptRequestEnabled(true);
        // Sets the send receipt request enabled.
        xmppConfig.setSendReceiptRequestEnabled(replyReceiptRequestEnabled);
        // Compression is turned off here, overriding the configuration default of true.
        xmppConfig.setCompressEnabled(false);

        return super.init(chatMessageStorage);
    }

    @Override
    public void sendMessage(ChatMessage message) throws ChatLibException {
        // Counted before storage and sending, so the count rises even when a later step throws.
        messageSendAttempt.incrementAndGet();

        // Updates the message status as sending and save message to storage as outgoing
        saveOutgoingMessageToStorageWithStatus(message, null, MESSAGE_STATUS.SENDING);

        // Runs only after the storage call has returned; a ChatLibException from here reaches the
        // caller.
        getXMPPChatConnection().sendMessage(message);

    }

    /**
     * Does nothing: the connection and managers built in setupManagers stay assigned.
     */
    @Override
    protected void teardownManagers() {

    }

    @Override
    protected boolean setupManagers() {
        boolean retValue = false;
        // INIT CONNECTION
        if (xmppConfig != null) {
            // Each call creates a new connection and replaces any earlier one in the connection
            // field.
            XMPPChatConnection xmppConnection = new XMPPChatConnection(xmppConfig);
            xmppConnection.setMessageStorage(messageStorage);
            xmppConnection.addConnectionListener(this);

            connection = xmppConnection;

            // INIT MANAGERS
            p2pChatManager = XMPPChatManagerFactory.getP2PChatManagerInstance(connection);
            roomChatManager = XMPPChatManagerFactory.getRoomChatManagerInstance(connection);
            groupChatManager = XMPPChatManagerFactory.getGroupChatManagerInstance(connection);
            adminManager = XMPPChatManagerFactory.getAdminManagerInstance(connection);
            tvboxManager = XMPPChatManagerFactory.getTVBoxManagerInstance(connection);
            liveBroadcastManager = XMPPChatManagerFactory.getLiveBroadcastManagerInstance(connection);

            // SETUP CHAT LISTENERS
            if (p2pChatManager != null && roomChatManager != null && groupChatManager != null
                    && adminManager != null && tvboxManager != null && liveBroadcastManager != null) {
                // Listeners are attached only when all six factory results are non-null; otherwise
                // the managers stay assigned without listeners.
                p2pChatManager.setChatListener(this);
                p2pChatManager.setChatEventListener(this);
                roomChatManager.setListener(this);
                groupChatManager.setListener(this);
                adminManager.setListener(this);
                tvboxManager.setListener(this);
                liveBroadcastManager.setListener(this);
                retValue = true;

            } else {
                logger.error("At least one manager instance is null!");
            }

        }
        // False when xmppConfig is null or any manager came back null.
        return retValue;
    }

}
