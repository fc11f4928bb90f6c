/*
 * Posted by PreparedListener 200 after a prepare. It hides the web view and readjusts the video
 * layout, and is skipped when the activity is finishing or has no web view.
 */
package com.fenteria.mystyle.ui.composition;

import android.view.View;

final class ShowControlsRunnable implements Runnable {

	final PreparedListener preparedListener;

	ShowControlsRunnable(final PreparedListener preparedListener) {
		this.preparedListener = preparedListener;
	}

	@Override
	public void run() {
		if (!preparedListener.activity.isFinishing() && preparedListener.activity.webView != null) {
			preparedListener.activity.webView.setVisibility(View.GONE);
			preparedListener.activity.adjustVideoLayout();
		}
	}

}
