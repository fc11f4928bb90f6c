package com.obtazo.library.listener;

/**
 * Result callbacks of an AbsTask. Called on the main thread unless the listener was added with
 * addListenerWithOutPost.
 */
public interface OnTaskCompleteListener<T> {

	void onTaskComplete(T result);

	void onTaskLoadMoreComplete(T result);

	void onTaskFailed(String message, int code);

	void onTaskCancel();
}
