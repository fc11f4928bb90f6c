/*
 * Entry point for the device test. The caller sets the context, surface view, output path and an
 * optional callback, then startTest launches a BackgroundTeskTask. That task writes result, aeTest
 * and veTest straight into the package-private fields. testRunning blocks a second start and is
 * the cancel flag the task polls; stopTest clears it and stops whichever tests exist.
 */
package com.lorvalio.ysmplayer.test;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class TestMain {

	AudioEncodingTest aeTest;
	Context context;
	TestResult result;
	TestMainCallback testCallback;
	VideoEncodingTest veTest;
	SurfaceView mSurfaceview=null;
	
	boolean testRunning = false;

	/**
	 * Matches the step numbers 1 to 7 that the background task reports.
	 */
	private int totalTestSteps = 7;
	
	String videoOutputPath=null;

	final void reportStep(int currentStep) {
		if (testCallback != null) {
			testCallback.onTestProgress(currentStep);
		}
	}

	/**
	 * Audio logs come before video logs; both tests must exist, so call this only after the task
	 * has created the video test.
	 */
	public List<String> getTestLogs(int verboseLevel) {

		List<String> audioLogs = aeTest.getLogger().getLogs(verboseLevel);
		List<String> videoLogs = veTest.getLogger().getLogs(verboseLevel);
		List<String> logs = new ArrayList<String>(audioLogs.size()
				+ videoLogs.size());
		logs.addAll(audioLogs);
		logs.addAll(videoLogs);
		return logs;
	}

	public TestResult getTestResult() {
		return result;
	}

	public int getTotalTestSteps() {
		return totalTestSteps;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	
	public void setSurfaceView(SurfaceView surface){
		mSurfaceview=surface;
	}
	
	
	public void setTestCallback(TestMainCallback testCallback) {
		this.testCallback = testCallback;
	}

	/**
	 * Set test output path for video encoding. A trailing "/" is appended
	 * if missing.
	 */
	public void setVideoOutputPath(String videoOutputPath) {
		// The path must not be null; "/out" becomes "/out/", while "/out/" is kept as is.
		if (!videoOutputPath.endsWith("/"))
			videoOutputPath = videoOutputPath + "/";
		this.videoOutputPath = videoOutputPath;
	}

	/**
	 * Returns true both for a fresh start and when a run is already active; no second task is
	 * launched in that case.
	 */
	public boolean startTest() {
		if (testRunning) {
			return testRunning;
		}
		testRunning = true;
		new BackgroundTeskTask(this).execute();

		return testRunning;
	}

	public void stopTest() {
		if (!testRunning) {
			return;
		}
		testRunning = false;
		// The tests are created by the background task and may not exist yet.
		if (aeTest != null) {
			aeTest.stopTest();
		}
		if (veTest != null) {
			veTest.stopTest();
		}
	}

}
