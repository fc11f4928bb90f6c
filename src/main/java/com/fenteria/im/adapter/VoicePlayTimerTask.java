/*
 * Timer tick for voice playback. Each run adds 0.25 to adapter.elapsedSeconds. While the bound row
 * still shows the playing item and the elapsed time is within the clip length, it posts the
 * adapter as a Runnable on playingView.
 */
package com.fenteria.im.adapter;

import com.fenteria.lib.chat.message.media.ChatMediaVoiceInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;

import java.util.TimerTask;

class VoicePlayTimerTask extends TimerTask {
	final ChatMessageAdapter2 adapter;

	VoicePlayTimerTask(ChatMessageAdapter2 adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.elapsedSeconds +=0.25;
		if (adapter.playingView != null) {
			ChatMessageEntityItem item = null;
			// A missing or non-integer tag, or a position out of range, is swallowed and leaves
			// item null, which skips this tick.
			try {
				item = adapter.getItemAt((Integer) adapter.playingView.getTag());
			} catch (Exception e) {
			}

			if (item != null && adapter.playingItem.getItemId().equals(item.getItemId())) {
				ChatMediaVoiceInfo voiceInfo = (ChatMediaVoiceInfo) adapter.playingItem.getMessageEntity().getMediaInfo();
				// Duration is compared as whole seconds. For a duration of 3.x, intValue is 3, so
				// posting stops once elapsedSeconds passes 3.0, at 3.25 on the thirteenth tick.
				if(adapter.elapsedSeconds <= voiceInfo.getDuration().intValue())
				adapter.playingView.post(adapter);
			}
		}
	}
}
