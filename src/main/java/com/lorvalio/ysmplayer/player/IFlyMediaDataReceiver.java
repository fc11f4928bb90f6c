package com.lorvalio.ysmplayer.player;

/**
 * Receives decoded video frames as three I420 planes.
 */
public interface IFlyMediaDataReceiver {
	void onRecvVideoData(byte[] y, byte[] u, byte[] v, int width, int height);
}
