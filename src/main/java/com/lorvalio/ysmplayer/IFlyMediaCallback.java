package com.lorvalio.ysmplayer;

/**
 * Status events of a player, recorder or mixer engine, delivered on the thread of the engine's
 * handler.
 */
public interface IFlyMediaCallback {
	void engineStart();

	void engineStop();

	void engineError(int errCode, String errMsg);

	void enginePause();

	void engineResume();

	void engineFirstDataArrived();
}
