package com.obtazo.library.manager;

import com.obtazo.library.image.AudioCallback;
import com.obtazo.library.image.AudioPlayer;

/**
 * The chat screen's name for AudioPlayer: plays one voice message at a time; playingAudio is the
 * url playing now, or null.
 */
public final class AudioPlayManager {

	/**
	 * AudioCallback under the names the chat screen uses.
	 */
	public interface AudioPlayListener {
		void onPlayStart();

		void onPlayComplete();

		void onFailed(String error);
	}

	private final AudioPlayer player = new AudioPlayer();
	public volatile String playingAudio;

	public void play(String url, final AudioPlayListener listener) {
		player.playWithListener(url, new AudioCallback() {
			@Override
			public void onStart() {
				playingAudio = player.currentUrl;
				if (listener != null) listener.onPlayStart();
			}

			@Override
			public void onStop() {
				playingAudio = null;
				if (listener != null) listener.onPlayComplete();
			}

			@Override
			public void onMessage(String message) {
				playingAudio = null;
				if (listener != null) listener.onFailed(message);
			}
		});
	}

	public void stop() {
		player.stop();
		playingAudio = null;
	}
}
