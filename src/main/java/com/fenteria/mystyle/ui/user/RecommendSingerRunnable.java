/*
 * Sets the login activity's active flag, then starts RecommendSingerActivity from it.
 */
package com.fenteria.mystyle.ui.user;

import android.content.Intent;

class RecommendSingerRunnable implements Runnable {
	final LoginMainActivity activity;

	RecommendSingerRunnable(LoginMainActivity act) {
		super();
		this.activity = act;
	}

	@Override
	public void run() {
		this.activity.setActive(true);
		this.activity.startActivity(new Intent(this.activity, RecommendSingerActivity.class));
	}

}
