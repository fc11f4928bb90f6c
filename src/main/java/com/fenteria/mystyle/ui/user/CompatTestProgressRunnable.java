/*
 * Carries one step value from the test callback to the UI thread and sets it on the tester's
 * progress bar.
 */
package com.fenteria.mystyle.ui.user;

class CompatTestProgressRunnable implements Runnable {
	final CompatibilityTester tester;
	final int progress;

	CompatTestProgressRunnable(CompatibilityTester tester, int progress) {
		super();
		this.tester = tester;
		this.progress = progress;
	}

	@Override
	public void run() {
		tester.progressBar.setProgress(progress);
	}

}
