/*
 * Reports download progress on the car exchange screen: percentages go to hintText and each saved
 * file updates the remaining count. Reaching zero hides the hint, starts the upload over dbSync
 * and counts down the latch that ExchangeWaitThread waits on.
 */
package com.fenteria.mystyle.ui.upload;

import android.view.View;

class ExchangeDownloadListener implements com.fenteria.mystyle.utils.DownloadProgressListener {

	final ExchangeFileWithCarActivity activity;

	ExchangeDownloadListener(ExchangeFileWithCarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancelled() {
		// A cancelled download still counts down the latch, so the waiting thread can go on.
		activity.latch.countDown();
	}

	@Override
	public void onFileFailed(int remaining) {
	}

	@Override
	public void onFileSaved(int remaining) {
		if (!activity.isFinishing()) {
			// A positive remaining count is shown in downloadText; 0 ends the download phase.
			if (remaining > 0) {
				activity.downloadText.setText("\u5269\u4F59" + remaining + "\u9996\u4F34\u594F\u9700\u8981\u4F20\u9001\u5230\u8F66\u8F7D");
			} else if (remaining == 0) {
				activity.hintText.setVisibility(View.GONE);
				activity.downloadText.setText("\u4E0B\u8F7D\u5B8C\u6BD5");
				activity.startUpload(activity.dbSync);
				activity.latch.countDown();
			}
		}
	}

	@Override
	public void onProgress(int percent) {
		if (!activity.isFinishing()) {
			activity.hintText.setVisibility(View.VISIBLE);
			activity.hintText.setText(percent + "%");
		}
	}

	@Override
	public void onStarted(int size) {
	}
}
