/*
 * Adapts the untyped DataCallback to FileUploadEntity: onSuccess and onUpdate cast their data and
 * forward it to the empty onEntitySucceeded and onEntityDone hooks, and errors become a toast.
 */
package com.fenteria.mystyle.ui.upload;

import com.fenteria.mystyle.model.FileUploadEntity;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class FileTransferTaskListener implements DataCallback {

	final TransferFilesWithCarActivity activity;

	FileTransferTaskListener(TransferFilesWithCarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void notifyError(String errorMsg, int code) {
		// Only the message is shown; the error code is ignored.
		ToastUtils.show2(errorMsg);
	}

	@Override
	public void onComplete() {
	}

	public void onEntityDone(FileUploadEntity entity) {
	}

	public void onEntitySucceeded(FileUploadEntity entity) {
	}

	@Override
	public void onSuccess(Object data) {
		// Data of any other type makes this cast throw ClassCastException.
		onEntitySucceeded((FileUploadEntity) data);
	}

	@Override
	public void onUpdate(Object data) {
		onEntityDone((FileUploadEntity) data);
	}
}
