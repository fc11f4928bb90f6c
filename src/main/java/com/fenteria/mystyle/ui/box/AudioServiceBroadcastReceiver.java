/*
 * Relays playback commands broadcast with the action "AudioService" to whichever
 * OnAudioStateChanged listener is currently set, and the int extra ButtonId chooses which callback
 * runs. One listener is held at a time: setOnAudioStateChanged replaces it and
 * clearAudioStateChangeListener drops it. After that, broadcasts still arrive but reach no
 * callback.
 */
package com.fenteria.mystyle.ui.box;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AudioServiceBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "TextViewBroadcastReceiver";
	/**
	 * Null until a listener is set. Every case checks it, so a broadcast that arrives before
	 * registration or after clearing is dropped.
	 */
	private OnAudioStateChanged mOnAudioStateChanged;

	public interface OnAudioStateChanged {
		void prev();

		void start();

		void next();

		void exit();

		void restore();
	}
	
	public void setOnAudioStateChanged(OnAudioStateChanged listener) {
		this.mOnAudioStateChanged = listener;
	}

	public void clearAudioStateChangeListener() {
		this.mOnAudioStateChanged = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Broadcasts with any other action are ignored. The action string is compared
		// case-sensitively.
		if (action.equals("AudioService")) {
			// ButtonId, as AudioService's notification keys send it, picks the command: 1 prev,
			// 2 start, 3 next, 4 exit, 5 restore. A missing extra reads as 0, which matches no case,
			// so nothing happens.
			int buttonId = intent.getIntExtra("ButtonId", 0);
			switch (buttonId) {
			case 1:
				Log.d(TAG, "上一首01");
				if (mOnAudioStateChanged != null) {
					mOnAudioStateChanged.prev();
				}
				break;
			case 2:
				Log.d(TAG, "play");
				if (mOnAudioStateChanged != null) {
					mOnAudioStateChanged.start();
				}
				break;
			case 3:
				Log.d(TAG, "next song");
				if (mOnAudioStateChanged != null) {
					mOnAudioStateChanged.next();
				}
				break;
			case 4:
				if (mOnAudioStateChanged != null) {
					mOnAudioStateChanged.exit();
				}
				break;
			case 5:
				if (mOnAudioStateChanged != null) {
					mOnAudioStateChanged.restore();
				}
				break;
			default:
				break;
			}
		}
	}

}
