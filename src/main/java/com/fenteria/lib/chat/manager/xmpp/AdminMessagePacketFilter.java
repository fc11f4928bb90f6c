/*
 * Gates the packet listener that XMPPAdminManager registers in its constructor. Smack asks accept
 * about each incoming packet, and only a packet passing both XMPPMessageUtil checks reaches
 * processPacket.
 */
package com.fenteria.lib.chat.manager.xmpp;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * Lets XMPPAdminManager see only system messages, never offline messages.
 */
class AdminMessagePacketFilter implements PacketFilter {
	final XMPPAdminManager manager;

	AdminMessagePacketFilter(XMPPAdminManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean accept(Packet packet) {
		return XMPPMessageUtil.isAdminMessage(packet) && !XMPPMessageUtil.isOfflineMessage(packet);
	}

}
