/*
 * Stand-in for the app's own server's link to the chat server: the server hands messages it takes
 * in over HTTP (group messages) to players' chat accounts as chat stanzas with Jive properties.
 * Here it logs in to the local prosody (settings mystyle.chatHost / chatPort / chatDomain, as the
 * app's AppConfig reads them) as a relay account it registers in-band, and sends from one
 * background thread, so a chat server that is down never holds up or fails a gateway call.
 */
package com.fenteria.stub.gateway;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;

final class ChatRelay {

    static final String ACCOUNT = "gateway-relay";
    private static final String PASSWORD = "relay";

    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "gateway-chat-relay");
        t.setDaemon(true);
        return t;
    });
    private static XMPPTCPConnection connection;

    private ChatRelay() {
    }

    static String domain() {
        return setting("mystyle.chatDomain", "localhost");
    }

    private static String setting(String name, String def) {
        String v = System.getProperty(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** Sends one chat stanza with the given body, subject and properties to each account. */
    static void send(List<String> accounts, String body, String subject, Map<String, String> props) {
        SENDER.execute(() -> {
            try {
                XMPPTCPConnection c = connection();
                for (String account : accounts) {
                    Message m = new Message(account + "@" + domain(), Message.Type.chat);
                    m.setBody(body);
                    if (!subject.isEmpty()) {
                        m.setSubject(subject);
                    }
                    JivePropertiesExtension ext = new JivePropertiesExtension();
                    props.forEach(ext::setProperty);
                    m.addExtension(ext);
                    c.sendPacket(m);
                }
            } catch (Exception e) {
                System.err.println("gateway chat relay: not delivered: " + e);
            }
        });
    }

    private static XMPPTCPConnection connection() throws Exception {
        if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
            return connection;
        }
        ConnectionConfiguration config = new ConnectionConfiguration(setting("mystyle.chatHost", "127.0.0.1"),
                Integer.parseInt(setting("mystyle.chatPort", "5222")), domain());
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setReconnectionAllowed(false);
        XMPPTCPConnection c = new XMPPTCPConnection(config);
        c.connect();
        try {
            AccountManager.getInstance(c).createAccount(ACCOUNT, PASSWORD);
        } catch (XMPPException.XMPPErrorException registered) {
            // the relay account is there from an earlier run
        }
        c.login(ACCOUNT, PASSWORD, "relay" + Long.toString(System.nanoTime(), 36));
        connection = c;
        return c;
    }
}
