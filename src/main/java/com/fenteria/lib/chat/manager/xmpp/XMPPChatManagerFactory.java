/*
 * Maps each kind of manager to its XMPP implementation. Every method except the history one casts
 * the connection to XMPPChatConnection, so any other IChatConnection throws ClassCastException.
 * Nothing is cached: calling a method twice yields two managers, and for the kinds whose
 * constructor adds a packet listener, such as admin and group, both managers would then receive
 * the same packets.
 */
package com.fenteria.lib.chat.manager.xmpp;

import com.fenteria.lib.chat.connection.IChatConnection;
import com.fenteria.lib.chat.connection.xmpp.XMPPChatConnection;
import com.fenteria.lib.chat.manager.AdminManager;
import com.fenteria.lib.chat.manager.ChatHistoryManager;
import com.fenteria.lib.chat.manager.GroupChatManager;
import com.fenteria.lib.chat.manager.LiveBroadcastChatManager;
import com.fenteria.lib.chat.manager.P2PChatManager;
import com.fenteria.lib.chat.manager.RoomChatManager;
import com.fenteria.lib.chat.manager.TVBoxChatManager;

/**
 * Builds the XMPP managers over a connection. Each call makes a new manager, which registers its
 * packet listener on the connection; a connection asks for each kind once.
 */
public class XMPPChatManagerFactory {

	public static P2PChatManager getP2PChatManagerInstance(IChatConnection connection) {
		return new XMPPP2PChatManager((XMPPChatConnection) connection);
	}

	public static RoomChatManager getRoomChatManagerInstance(IChatConnection connection) {
		return new XMPPRoomChatManager((XMPPChatConnection) connection);
	}

	public static GroupChatManager getGroupChatManagerInstance(IChatConnection connection) {
		return new XMPPGroupChatManager((XMPPChatConnection) connection);
	}

	public static AdminManager getAdminManagerInstance(IChatConnection connection) {
		return new XMPPAdminManager((XMPPChatConnection) connection);
	}

	public static TVBoxChatManager getTVBoxManagerInstance(IChatConnection connection) {
		return new XMPPTVBoxChatManager((XMPPChatConnection) connection);
	}

	public static LiveBroadcastChatManager getLiveBroadcastManagerInstance(IChatConnection connection) {
		return new XMPPLiveBroadcastChatManager((XMPPChatConnection) connection);
	}

	public static ChatHistoryManager getHistoryManagerInstance(IChatConnection connection) {
		// Takes the connection without a cast, so this method alone accepts any IChatConnection.
		return new XMPPMessageHistoryManager(connection);
	}
}
