/*
 * Runs on the UI thread and starts a QueryResultTask for the parent's code. Its results go to a
 * BindQueryCallback, which keeps this runnable to reach the activity and attempt count.
 */
package com.fenteria.mystyle.ui.box;

import com.fenteria.mystyle.task.box_handler.QueryResultTask;

class BindQueryRunnable implements Runnable {
	final BindRetryRunnable parent;
	
	BindQueryRunnable(BindRetryRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		QueryResultTask.QueryResultRequest request = new QueryResultTask.QueryResultRequest(parent.code);
		new QueryResultTask(parent.activity, request, new BindQueryCallback(this)).start();
	}
}
