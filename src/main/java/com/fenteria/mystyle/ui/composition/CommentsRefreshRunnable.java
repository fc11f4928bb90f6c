/*
 * Runnable that has the comments activity's input view save its list height when it runs.
 */
package com.fenteria.mystyle.ui.composition;

final class CommentsRefreshRunnable implements Runnable {

	final CommentsList2Activity activity;

	CommentsRefreshRunnable(final CommentsList2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.inputView.saveListHeight();
	}

}
