package com.lorvalio.ysmplayer;

/**
 * Events of one of several players, identified by its index.
 */
public interface IFlyMediaPlayerCallback {
	void playerStart(int playerIndex);

	void playerStop(int playerIndex);

	void playerError(int playerIndex, int errCode, String reason);
}
