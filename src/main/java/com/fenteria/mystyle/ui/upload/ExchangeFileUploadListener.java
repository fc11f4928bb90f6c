package com.fenteria.mystyle.ui.upload;

import com.fenteria.mystyle.model.FileUploadEntity;
import com.obtazo.library.callback.DataCallback;

/**
 * Upload callback for ExchangeFileWithCarActivity. Only onUpdate starts the transfers; onSuccess
 * leads to an empty handler, and notifyError enables the sync button again.
 */
class ExchangeFileUploadListener implements DataCallback {
	final ExchangeFileWithCarActivity activity;

	ExchangeFileUploadListener(ExchangeFileWithCarActivity activity) {
		this.activity = activity;
	}

	public void onUploadFinished(FileUploadEntity t) {
	}

	public void onUploadSucceeded(FileUploadEntity t) {
		activity.startTransfers();
	}

	@Override
	public void onSuccess(Object t) {
		onUploadFinished((FileUploadEntity) t);
	}

	@Override
	public void notifyError(String errorMsg, int code) {
		// The sync list did not reach the car: the button is given back so the user can retry.
		activity.syncButton.setEnabled(true);
		activity.syncButton.setText("\u540C\u6B65\u5931\u8D25\uFF0C\u8BF7\u91CD\u8BD5");
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onUpdate(Object t) {
		onUploadSucceeded((FileUploadEntity) t);
	}
}
