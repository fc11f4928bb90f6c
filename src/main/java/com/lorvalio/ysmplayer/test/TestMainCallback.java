package com.lorvalio.ysmplayer.test;

/**
 * Progress of the device compatibility test run by TestMain.
 */
public interface TestMainCallback {
	void onTestStart();

	void onTestStop();

	void onTestProgress(int step);
}
