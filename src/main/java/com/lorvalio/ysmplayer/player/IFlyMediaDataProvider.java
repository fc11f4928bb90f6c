package com.lorvalio.ysmplayer.player;

/**
 * Supplies PCM audio to a player on request.
 */
public interface IFlyMediaDataProvider {
	byte[] getAudioData(int size);
}
