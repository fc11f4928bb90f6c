package com.obtazo.library.listener;

import com.obtazo.library.callback.DataCallback;

/**
 * Result callbacks of an AbsTask. Called on the main thread unless the listener was added with
 * addListenerWithOutPost. Screens also hand these to DataLoader tasks: a refresh's onUpdate is
 * onTaskComplete, a load-more's onSuccess is onTaskLoadMoreComplete, a cancel's onComplete is
 * onTaskCancel.
 */
public interface OnTaskCompleteListener<T> extends DataCallback<T> {

	void onTaskComplete(T result);

	void onTaskLoadMoreComplete(T result);

	void onTaskFailed(String message, int code);

	void onTaskCancel();

	@Override
	default void onUpdate(T data) {
		onTaskComplete(data);
	}

	@Override
	default void onSuccess(T data) {
		onTaskLoadMoreComplete(data);
	}

	@Override
	default void notifyError(String err_msg, int err_code) {
		onTaskFailed(err_msg, err_code);
	}

	@Override
	default void onComplete() {
		onTaskCancel();
	}
}
