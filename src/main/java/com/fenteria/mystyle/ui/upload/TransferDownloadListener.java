package com.fenteria.mystyle.ui.upload;

import com.obtazo.library.util.ToastUtils;

/**
 * Updates TransferFilesWithCarActivity as files download. Each callback checks isFinishing so
 * views of a closing screen are left alone.
 */
class TransferDownloadListener implements com.fenteria.mystyle.utils.DownloadProgressListener {

	final TransferFilesWithCarActivity activity;

	TransferDownloadListener(TransferFilesWithCarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onFileFailed(int remaining) {
		if (!activity.isFinishing()) {
			// When remaining is 1 the run counts as over: queuedTransfer runs once and is then cleared so it
			// cannot fire again.
			if (remaining == 1) {
				activity.downloadCountText.setText("\u4E0B\u8F7D\u5DF2\u5B8C\u6210");
				if (activity.queuedTransfer != null) {
					activity.queuedTransfer.onFinished();
					activity.queuedTransfer = null;
				}
			}
			// The failure toast appears for every failed index, including 1.
			ToastUtils.show2("\u4E0B\u8F7D\u7B2C" + remaining + "\u4E2A\u6587\u4EF6\u5931\u8D25");
		}
	}

	@Override
	public void onFileSaved(int remaining) {
		if (!activity.isFinishing() && remaining == 1 && activity.queuedTransfer != null) {
			activity.queuedTransfer.onFinished();
			activity.queuedTransfer = null;
		}
	}

	@Override
	public void onProgress(int percent) {
		// View work is posted to the UI thread through runOnUiThread.
		activity.runOnUiThread(new DownloadProgressRunnable(this, percent));
	}

	@Override
	public void onStarted(int size) {
		if (!activity.isFinishing()) {
			// pendingDownloads stores the number of files left. DownloadProgressRunnable checks it
			// to tell when the last one reaches 100.
			activity.pendingDownloads = size;
			activity.downloadCountText.setText("\u4E0B\u8F7D\u4E2D..." + size + "/" + activity.downloadCount);
		}
	}
}
