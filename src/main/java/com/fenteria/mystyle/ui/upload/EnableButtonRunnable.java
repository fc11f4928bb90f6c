/*
 * Re-enables the publish button, doing nothing when the activity is finishing or the button has
 * not been set.
 */
package com.fenteria.mystyle.ui.upload;

class EnableButtonRunnable implements Runnable{

	final UploadCompositionActivity activity;

	EnableButtonRunnable(UploadCompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing() && activity.publishButton != null)
			activity.publishButton.setEnabled(true);
	}
}
