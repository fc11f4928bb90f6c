/*
 * Runs the device check off the UI thread and writes everything straight into the TestMain that
 * created it: it builds a fresh TestResult, fills in OS and system info, then runs the audio test
 * and the video encoding test. Progress is reported as steps 1 to 7. Each test's returned level is
 * folded into the result's severity. The shared testRunning flag is read before each encoding test
 * and at the end, so a stopTest call turns the outcome into "cancelled".
 */
package com.lorvalio.ysmplayer.test;

import android.os.AsyncTask;

class BackgroundTeskTask extends AsyncTask<String, Void, String> {
	final TestMain testMain;

	BackgroundTeskTask(TestMain testMain) {
		super();
		this.testMain = testMain;
	}

	@Override
	protected String doInBackground(String... params) {
		if (testMain.testCallback != null) {
			testMain.testCallback.onTestStart();
		}

		// A new result replaces the previous run's, so getTestResult during a run returns this
		// partly filled object.
		testMain.result = new TestResult();

		// Build OS information.
		testMain.reportStep(1);
		testMain.result
				.setOsBuildInfo(InfomationBuilder.getOsBuildInfo());

		// Build system information.
		testMain.reportStep(2);
		testMain.result.setSystemInfo(InfomationBuilder
				.getSystemInfo(testMain.context));

		// Audio test
		testMain.reportStep(3);
		// Cancellation is only polled between stages; returning early still reaches onPostExecute,
		// because only the flag is cleared and the task itself is not cancelled.
		if (!testMain.testRunning) {
			return "cancelled";
		}

		testMain.aeTest = new AudioEncodingTest();
		int audioTestResult = testMain.aeTest.startTest();

		testMain.reportStep(4);
		// upgradeSeverity keeps the worst level seen, so audio 1 then video 0 leaves severity 1.
		testMain.result.upgradeSeverity(audioTestResult);
		testMain.result.setAudioInfo(testMain.aeTest.getAudioInfo());

		// Video encoding test.
		testMain.reportStep(5);
		if (!testMain.testRunning) {
			return "cancelled";
		}
		
		testMain.veTest = new VideoEncodingTest();
		
		// The surface view and output path are passed on exactly as set on TestMain before
		// startTest, null included.
		testMain.veTest.setSurfaceView(testMain.mSurfaceview);
		
		testMain.veTest.setVideoOutputPath(testMain.videoOutputPath);
		
		int videoTestResult = testMain.veTest.startTest();

		testMain.reportStep(6);
		testMain.result.upgradeSeverity(videoTestResult);
		testMain.result.setVideoInfo(testMain.veTest.getVideoInfo());

		testMain.reportStep(7);
		return testMain.testRunning ? "ok" : "cancelled";
	}

	@Override
	protected void onPostExecute(String result) {
		if (testMain.testCallback != null) {
			testMain.testCallback.onTestStop();
		}
		// Clearing the flag here lets startTest launch a new run; the returned string is not used.
		testMain.testRunning = false;
	}
}
