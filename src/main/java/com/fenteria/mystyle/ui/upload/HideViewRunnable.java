/*
 * Hides the homeHint view unless the activity is finishing or the view has not been set.
 */
package com.fenteria.mystyle.ui.upload;

import android.view.View;

class HideViewRunnable implements Runnable{

	final UploadCompositionActivity activity;

	HideViewRunnable(UploadCompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing() && activity.homeHint != null)
			activity.homeHint.setVisibility(View.GONE);
	}
}
