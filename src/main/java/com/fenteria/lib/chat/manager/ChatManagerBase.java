package com.fenteria.lib.chat.manager;

import com.fenteria.lib.chat.connection.IChatConnection;
import com.fenteria.lib.chat.connection.IChatConnectionListener;
import com.fenteria.lib.chat.worker.OutgoingMessageWorker;

/**
 * Base of the chat managers: holds the shared connection and its outgoing message worker, and
 * listens to the connection's state.
 */
public abstract class ChatManagerBase implements IChatConnectionListener {

	protected IChatConnection connection = null;

	protected OutgoingMessageWorker messageWorker = null;

	protected ChatManagerBase(IChatConnection chatConnection) {
		this.connection = chatConnection;
		this.messageWorker = chatConnection.getOutgoingMessageWorker();
		chatConnection.addConnectionListener(this);
	}
}
