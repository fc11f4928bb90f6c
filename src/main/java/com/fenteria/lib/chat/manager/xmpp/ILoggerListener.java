package com.fenteria.lib.chat.manager.xmpp;

/**
 * Receives a log line for each message converted between chat and XMPP form.
 */
public interface ILoggerListener {
	/** The chat message as JSON, after it was read from an XMPP stanza. */
	public void log2PojoJson(String json);

	/** The XMPP stanza built from a chat message. */
	public void log2Xml(String xml);
}
