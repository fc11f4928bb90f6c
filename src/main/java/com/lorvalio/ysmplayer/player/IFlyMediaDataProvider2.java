package com.lorvalio.ysmplayer.player;

/**
 * Supplies PCM audio into a caller's buffer, with the timestamp of the data handed out last.
 */
public interface IFlyMediaDataProvider2 {
	/**
	 * Fills buffer from offset with up to length bytes and returns the count written.
	 */
	int getAudioData(byte[] buffer, int offset, int length);

	long getAudioTimestamp();
}
