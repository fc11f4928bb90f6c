/*
 * Re-enables a view when run; SongListAdapter posts it one second after disabling a tapped play
 * button.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;

class DelayedViewEnableRunnable implements Runnable {
	final SongListAdapter adapter;
	final View view;

	DelayedViewEnableRunnable(SongListAdapter adapter, View view) {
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
