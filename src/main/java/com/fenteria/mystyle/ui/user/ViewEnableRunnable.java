/*
 * Turns the given view back on when run, so it can be queued to undo an earlier setEnabled(false).
 */
package com.fenteria.mystyle.ui.user;

import android.view.View;

class ViewEnableRunnable implements Runnable {
	final LoginMainActivity activity;
	final View view;

	ViewEnableRunnable(LoginMainActivity act, View view) {
		super();
		this.activity = act;
		this.view = view;
	}

	@Override
	public void run() {
		this.view.setEnabled(true);
	}

}
