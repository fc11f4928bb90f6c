/*
 * Runnable that re-enables a view when run; VodListAdapter posts it to unlock the download button
 * after a delay.
 */
package com.fenteria.im.adapter;

import android.view.View;

class EnableViewRunnable implements Runnable {
	final View view;
	final VodListAdapter owner;

	EnableViewRunnable(VodListAdapter owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		view.setEnabled(true);
	}
}
