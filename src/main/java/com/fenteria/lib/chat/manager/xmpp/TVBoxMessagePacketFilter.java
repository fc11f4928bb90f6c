/*
 * Passes a stanza to the TVBox listener only when XMPPMessageUtil marks it as a TVBox message and
 * not as an offline message.
 */
package com.fenteria.lib.chat.manager.xmpp;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

class TVBoxMessagePacketFilter implements PacketFilter {
	final XMPPTVBoxChatManager manager;

	TVBoxMessagePacketFilter(XMPPTVBoxChatManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean accept(Packet packet) {
		return XMPPMessageUtil.isTVBoxMessage(packet) && !XMPPMessageUtil.isOfflineMessage(packet);
	}

}
