package com.fenteria.lib.chat.manager.listener;

import com.fenteria.lib.chat.message.ChatMessage;

import java.util.List;

/**
 * Results of the offline (history) message requests of a ChatHistoryManager.
 */
public interface IChatHistoryManagerListener {
	public void onReceiveHistoryMessageCount(int numOfHistoryMessage);

	/**
	 * @param storageRet the number of message nodes the server listed for this fetch
	 */
	public void onReceiveHistoryMessages(List<ChatMessage> historyMessage, int storageRet);

	public void onClearHistoryMessageStatus(boolean isCleared);
}
