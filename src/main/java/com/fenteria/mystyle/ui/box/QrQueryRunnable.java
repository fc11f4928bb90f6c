/*
 * Holds the code and attempt for one QR query. Unless BoxQRActivity is finishing, it posts the
 * query to the UI thread.
 */
package com.fenteria.mystyle.ui.box;

class QrQueryRunnable implements Runnable {
	final BoxQRActivity activity;
	final String code;
	final int attempt;
	
	QrQueryRunnable(BoxQRActivity activity, String code, int attempt) {
		this.activity = activity;
		this.code = code;
		this.attempt = attempt;
	}
	
	@Override
	public void run() {
		if (!activity.isFinishing())
			activity.runOnUiThread(new QrQueryResultRunnable(this));
	}
}
