/*
 * Passes a stanza to the P2P listener only when XMPPMessageUtil marks it as a P2P chat packet and
 * not as an offline message.
 */
package com.fenteria.lib.chat.manager.xmpp;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

class P2PMessagePacketFilter implements PacketFilter {
	final XMPPP2PChatManager manager;

	P2PMessagePacketFilter(XMPPP2PChatManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean accept(Packet packet) {
		return XMPPMessageUtil.isP2PChatPacket(packet) && !XMPPMessageUtil.isOfflineMessage(packet);
	}

}
