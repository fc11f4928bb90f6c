/*
 * Smack packet filter that passes only stanzas XMPPMessageUtil classifies as live broadcast
 * messages, rejecting those it also classifies as offline messages.
 */
package com.fenteria.lib.chat.manager.xmpp;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

class LiveBroadcastMessagePacketFilter implements PacketFilter {

	final XMPPLiveBroadcastChatManager manager;

	LiveBroadcastMessagePacketFilter(XMPPLiveBroadcastChatManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean accept(Packet packet) {
		return XMPPMessageUtil.isLiveBroadcastMessage(packet)&&!XMPPMessageUtil.isOfflineMessage(packet);
	}

}
