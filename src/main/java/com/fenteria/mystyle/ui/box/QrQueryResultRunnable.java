/*
 * Runs on the UI thread and starts a QueryResultTask for the parent's code. Its callback, a
 * QrQueryCallback, keeps this runnable to reach the activity, code and attempt.
 */
package com.fenteria.mystyle.ui.box;

import com.fenteria.mystyle.task.box_handler.QueryResultTask;

class QrQueryResultRunnable implements Runnable {
	final QrQueryRunnable parent;
	
	QrQueryResultRunnable(QrQueryRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		QueryResultTask.QueryResultRequest request = new QueryResultTask.QueryResultRequest(parent.code);
		new QueryResultTask(parent.activity, request, new QrQueryCallback(this)).start();
	}
}
