package com.lorvalio.ysmplayer.recorder;

/**
 * Receives the output of an encoder: frames, the H.264 SPS/PPS and errors.
 */
public interface EncodedFrameListener {
	void frameReceived(byte[] data, int length, long timestamp, boolean keyFrame);

	void avcParametersSetsEstablished(byte[] sps, byte[] pps);

	void encodeError(int errorCode);
}
