package com.lorvalio.ysmplayer.recorder;

/**
 * Receives raw captured audio and video on its way to a file or a server.
 */
public interface IFlyMediaDataReceiver {
	void onRecvAudioData(byte[] pcmData, int dataLen);

	void onRecvVideoData(byte[] y, byte[] u, byte[] v, int width, int height);

	void onRecvVideoDataNV21(byte[] data, int width, int height, boolean flip, int rotation);

	void onRecvVideoDataRGBA(byte[] data, int width, int height, boolean flip, int rotation);

	boolean canReceiveData();

	boolean canReceiveVideoData();

	long getVideoStartTime();
}
