/*
 * Re-enables a view when run; SongListAdapter posts it two seconds after disabling a tapped
 * download button.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;

class ViewEnableRunnable implements Runnable {
	final SongListAdapter adapter;
	final View view;

	ViewEnableRunnable(SongListAdapter adapter, View view) {
		this.adapter = adapter;
		this.view = view;
	}

	@Override
	public void run() {
		if (this.view != null) {
			this.view.setEnabled(true);
		}

	}
}
