/*
 * Returns a song row to its not-uploaded look. When the adapter and the row's holder exist, the
 * progress bar is zeroed and hidden, the share button is hidden and the upload button is shown.
 */
package com.fenteria.mystyle.ui.upload;

import android.view.View;

import com.fenteria.mystyle.ui.adapter.SongsAudioHolder;

class ResetProgressRunnable
	implements Runnable
{

	final NativeRecordNewActivity activity;
	final String uid;

	ResetProgressRunnable(NativeRecordNewActivity activity, String uid)
	{
		this.activity = activity;
		this.uid = uid;
	}

	@Override
	public void run()
	{
		if (activity.listAdapter != null)
		{
			// A null holder leaves every view unchanged.
			SongsAudioHolder holder = activity.listAdapter.findHolder(uid);
			if (holder != null)
			{
				holder.uploadProgress.setProgress(0);
				// GONE here, unlike ResetUploadRunnable, so the bar's space collapses.
				holder.uploadProgress.setVisibility(View.GONE);
				holder.shareButton.setVisibility(View.GONE);
				holder.uploadButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
