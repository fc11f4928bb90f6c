package com.lorvalio.ysmplayer.recorder;

/**
 * A data receiver that also takes encoded audio and video and the H.264 parameter sets.
 */
public interface IFlyMediaCompressedDataReceiver extends IFlyMediaDataReceiver {
	void onRecvCompressedAudioData(byte[] data, int length, long timestamp);

	void onRecvCompressedVideoData(byte[] data, int length, long timestamp, boolean keyFrame);

	void onRecvConfigurationData(byte[] sps, int spsLength, byte[] pps, int ppsLength);
}
