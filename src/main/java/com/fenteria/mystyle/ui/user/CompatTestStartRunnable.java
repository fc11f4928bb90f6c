/*
 * Runs on the UI thread when the player test starts, and relabels the tester's start button with
 * the testing hint string.
 */
package com.fenteria.mystyle.ui.user;

import com.fenteria.mystyle.R;

class CompatTestStartRunnable implements Runnable {
	final CompatibilityTester tester;

	CompatTestStartRunnable(CompatibilityTester tester) {
		super();
		this.tester = tester;
	}

	@Override
	public void run() {
		this.tester.startButton.setText(this.tester.activity.getResources()
				.getString(R.string.hint_testing));
	}

}
