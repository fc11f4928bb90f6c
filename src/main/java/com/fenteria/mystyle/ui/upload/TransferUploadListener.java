package com.fenteria.mystyle.ui.upload;

import com.obtazo.library.util.ToastUtils;

/**
 * Updates TransferFilesWithCarActivity as files upload. Each callback checks isFinishing so views
 * of a closing screen are left alone.
 */
class TransferUploadListener implements com.fenteria.mystyle.utils.UploadProgressListener {

	final TransferFilesWithCarActivity activity;

	TransferUploadListener(TransferFilesWithCarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onFailure(int count) {
		if (!activity.isFinishing()) {
			// When count is 1 the run counts as over: queuedTransfer runs once and is then cleared so it
			// cannot fire again.
			if (count == 1) {
				activity.uploadCountText.setText("\u4E0A\u4F20\u5DF2\u5B8C\u6210");
				if (activity.queuedTransfer != null) {
					activity.queuedTransfer.onFinished();
					activity.queuedTransfer = null;
				}
			}
			// The failure toast appears for every failed index, including 1.
			ToastUtils.show2("\u4E0A\u4F20\u7B2C" + count + "\u4E2A\u6587\u4EF6\u5931\u8D25");
		}
	}

	@Override
	public void onProgress(long transferred, long total, int percent) {
		// View work is posted to the UI thread through runOnUiThread.
		activity.runOnUiThread(new UploadProgressRunnable(this, percent));
	}

	@Override
	public void onSuccess(int count) {
		if (!activity.isFinishing() && count == 1 && activity.queuedTransfer != null) {
			activity.queuedTransfer.onFinished();
			activity.queuedTransfer = null;
		}
	}

	@Override
	public void onTaskStarted(int count) {
		if (!activity.isFinishing()) {
			// pendingUploads stores the number of files left. UploadProgressRunnable checks it to
			// tell when the last one reaches 100.
			activity.pendingUploads = count;
			activity.uploadCountText.setText("\u4E0A\u4F20\u4E2D..." + count + "/" + activity.uploadCount);
		}
	}
}
