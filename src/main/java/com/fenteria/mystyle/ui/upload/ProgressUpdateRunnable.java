/*
 * Shows the upload progress bar of the row keyed by itemKey on a 0 to 100 scale, and does nothing
 * when the adapter holds no holder for that key.
 */
package com.fenteria.mystyle.ui.upload;

import android.view.View;

import com.fenteria.mystyle.ui.adapter.SongsAudioHolder;

class ProgressUpdateRunnable implements Runnable {
	final NativeRecordNewActivity activity;
	final String itemKey;

	ProgressUpdateRunnable(NativeRecordNewActivity activity, String itemKey) {
		this.activity = activity;
		this.itemKey = itemKey;
	}

	@Override
	public void run() {
		SongsAudioHolder holder = activity.listAdapter.findHolder(itemKey);
		if (holder != null) {
			holder.uploadProgress.setMax(100);
			holder.uploadProgress.setVisibility(View.VISIBLE);
		}
	}
}
