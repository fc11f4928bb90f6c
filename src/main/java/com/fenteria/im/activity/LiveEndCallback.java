/*
 * Callback for a live-mode request whose results are cast to Boolean and passed to empty hooks;
 * only the error path acts.
 */
package com.fenteria.im.activity;

import com.fenteria.im.model.ImChatMessage;
import com.fenteria.im.model.LoadState;
import com.fenteria.im.model.MessageContentType;
import com.obtazo.library.callback.DataCallback;

class LiveEndCallback implements DataCallback {

	final ImChatActivity activity;

	LiveEndCallback(ImChatActivity activity) {
		this.activity = activity;
	}

	public void onBooleanResult(Boolean ret) {
	}

	@Override
	public void onSuccess(Object result) {
		onBooleanAck((Boolean) result);
	}
	
	@Override
	public void notifyError(String error, int resultCode) {
		// Only result code 10, while the recorder is still running, leads to a live message in the
		// end state being sent, with no file attached.
		if (resultCode == 10) {
			if (activity.liveController.getRecorder().isRunning()) {
				ImChatMessage msg = new ImChatMessage();
				msg.imMessageType = MessageContentType.live;
				msg.imMessageLiveType = LoadState.end;
				activity.sendFileMessage(null, msg);
			}
		}
	}

	@Override
	public void onComplete() {
	}

	public void onBooleanAck(Boolean ack) {
	}

	@Override
	public void onUpdate(Object result) {
		onBooleanResult((Boolean) result);
	}
	
}
