/*
 * Reports upload progress on the car exchange screen. Percentages are posted to the UI thread
 * through ExchangeProgressRunnable, and positive counts from onSuccess update the remaining-files
 * text. A count of zero or less, like a cancel, counts down the shared latch.
 */
package com.fenteria.mystyle.ui.upload;

import android.view.View;

class ExchangeUploadListener implements com.fenteria.mystyle.utils.UploadProgressListener {

	final ExchangeFileWithCarActivity activity;

	ExchangeUploadListener(ExchangeFileWithCarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancelled() {
		activity.latch.countDown();
	}

	@Override
	public void onFailure(int count) {
	}

	@Override
	public void onProgress(long transferred, long total, int percent) {
		// The view update is posted to the UI thread rather than done inside this callback.
		if (!activity.isFinishing())
			activity.runOnUiThread(new ExchangeProgressRunnable(this, percent));
	}

	@Override
	public void onSuccess(int count) {
		if (!activity.isFinishing()) {
			// Any count that is not positive, negative included, ends the upload phase.
			if (count > 0) {
				activity.uploadText.setText("\u5269\u4F59" + count + " \u4E2A\u6587\u4EF6\u9700\u8981\u4F20\u9001\u5230\u624B\u673A");
			} else {
				activity.latch.countDown();
				activity.uploadText.setText("\u6587\u4EF6\u4E0A\u4F20\u5B8C\u6BD5");
				activity.infoText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onTaskStarted(int count) {
	}
}
