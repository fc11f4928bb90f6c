/*
 * Delayed task that builds a live message in the start state and sends it through the activity
 * with no file, reaching the activity through its LiveStreamCallback.
 */
package com.fenteria.im.activity;

import com.fenteria.im.model.ImChatMessage;
import com.fenteria.im.model.LoadState;
import com.fenteria.im.model.MessageContentType;

class LiveStartMessageTask implements Runnable {

	final LiveStreamCallback outer;
	
	LiveStartMessageTask(LiveStreamCallback outer) {
		this.outer = outer;
	}
	
	@Override
	public void run() {
		ImChatMessage msg = new ImChatMessage();
		msg.imMessageType = MessageContentType.live;
		msg.imMessageLiveType = LoadState.start;
		outer.activity.sendFileMessage(null, msg);
	}

}
