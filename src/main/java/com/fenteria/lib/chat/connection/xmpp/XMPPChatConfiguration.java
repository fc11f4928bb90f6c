/*
 * Holds mutable XMPP connection settings that are read through getters and written through
 * setters. Every setter stores its value exactly as given, with no validation or range check. The
 * defaults are: auto-reconnect and compression on, reply receipts on, send receipts off, a resend
 * count of three, a resend interval of 5*1000, which is 5000, and a ping interval of zero. Server
 * name and domain stay null and the port stays 0 until they are set.
 */
package com.fenteria.lib.chat.connection.xmpp;

/**
 * Package: com.fenteria.lib.chat.connection.xmpp<br/>
 * Type: XMPPChatConfiguration
 */
public class XMPPChatConfiguration {

    private String serverName = null;

    private int serverPort = 0;

    private String serverDomain = null;

    private boolean autoReconnectEnabled = true;

    private boolean compressEnabled = true;

    private boolean sendReceiptRequestEnabled = false;

    /**
     * Defaults to true, while sendReceiptRequestEnabled defaults to false.
     */
    private boolean replyReceiptRequestEnabled = true;

    /**
     * Starts at three; the setter accepts any int, zero and negatives included.
     */
    private int maxMessageResendCount = 3;

    private int messageResendInterval = 5*1000;
    
    /**
     * Zero until setPingServerInterval is called.
     */
    private int pingServerInterval = 0;

    public int getMaxMessageResendCount() {
        return maxMessageResendCount;
    }

    public int getMessageResendInterval() {
        return messageResendInterval;
    }

    public int getPingServerInterval() {
        return pingServerInterval;
    }

    public String getServerDomain() {
        return serverDomain;
    }

    public String getServerName() {
        return serverName;
    }

    public int getServerPort() {
        return serverPort;
    }
    

    public boolean isAutoReconnectEnabled() {
        return autoReconnectEnabled;
    }

    public boolean isCompressEnabled() {
        return compressEnabled;
    }

    public boolean isReplyReceiptRequestEnabled() {
        return replyReceiptRequestEnabled;
    }

    public boolean isSendReceiptRequestEnabled() {
        return sendReceiptRequestEnabled;
    }

    public void setAutoReconnectEnabled(boolean autoReconnectEnabled) {
        this.autoReconnectEnabled = autoReconnectEnabled;
    }

    public void setCompressEnabled(boolean compressEnabled) {
        this.compressEnabled = compressEnabled;
    }

    public void setMaxMessageResendCount(int maxMessageResendCount) {
        this.maxMessageResendCount = maxMessageResendCount;
    }

    public void setMessageResendInterval(int messageResendInterval) {
        this.messageResendInterval = messageResendInterval;
    }

    public void setPingServerInterval(int pingServerInterval) {
        this.pingServerInterval = pingServerInterval;
    }
    
    public void setReplyReceiptRequestEnabled(boolean isAllowed) {
        this.replyReceiptRequestEnabled = isAllowed;
    }

    public void setSendReceiptRequestEnabled(boolean isAllowed) {
        this.sendReceiptRequestEnabled = isAllowed;
    }

    public void setServerDomain(String serverDomain) {
        this.serverDomain = serverDomain;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
    
    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

}
