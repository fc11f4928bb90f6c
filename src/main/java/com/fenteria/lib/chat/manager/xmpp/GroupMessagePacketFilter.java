/*
 * Gates the packet listener that XMPPGroupChatManager registers in its constructor. Smack asks
 * accept about each incoming packet, and only a group chat packet that is not offline reaches
 * processPacket.
 */
package com.fenteria.lib.chat.manager.xmpp;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * Lets XMPPGroupChatManager see only group chat messages, never offline messages.
 */
class GroupMessagePacketFilter implements PacketFilter {
	final XMPPGroupChatManager manager;

	GroupMessagePacketFilter(XMPPGroupChatManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean accept(Packet packet) {
		return XMPPMessageUtil.isGroupChatPacket(packet) && !XMPPMessageUtil.isOfflineMessage(packet);
	}

}
