package com.fenteria.mystyle.ui.upload;

import com.fenteria.mystyle.model.FileUploadEntity;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

/**
 * DataCallback for the transfer task. Errors are shown as a toast; other events go to empty hooks.
 */
class FileTransferTaskListener implements DataCallback {

	final TransferFilesWithCarActivity activity;

	FileTransferTaskListener(TransferFilesWithCarActivity transferfileswithcaractivity) {
		activity = transferfileswithcaractivity;
	}

	@Override
	public void notifyError(String s, int i) {
		// Only the message is shown; the error code i is ignored.
		ToastUtils.show2(s);
	}

	@Override
	public void onComplete() {
	}

	public void onEntityDone(FileUploadEntity fileuploadentity) {
	}

	public void onEntitySucceeded(FileUploadEntity fileuploadentity) {
	}

	@Override
	public void onSuccess(Object obj) {
		onEntitySucceeded((FileUploadEntity) obj);
	}

	@Override
	public void onUpdate(Object obj) {
		onEntityDone((FileUploadEntity) obj);
	}
}
