package com.fenteria.mystyle.ui.upload;

import com.fenteria.mystyle.model.FileUploadEntity;
import com.obtazo.library.callback.DataCallback;

/**
 * Upload callback for ExchangeFileWithCarActivity. Only onUpdate starts the transfers; onSuccess
 * leads to an empty handler.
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

	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onUpdate(Object t) {
		onUploadSucceeded((FileUploadEntity) t);
	}
}
