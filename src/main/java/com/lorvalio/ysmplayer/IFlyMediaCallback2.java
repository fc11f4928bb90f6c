package com.lorvalio.ysmplayer;

/**
 * Status events of a live publisher: the engine is ready, and publishing started, stopped or
 * failed.
 */
public interface IFlyMediaCallback2 {
	void engineReady();

	void publishStart();

	void publishStop();

	void publishError(int errCode, String errMsg);
}
