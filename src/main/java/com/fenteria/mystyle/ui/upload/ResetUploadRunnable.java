/*
 * Rolls back an upload on a song row: the holder's views are reset when it is found, and the
 * item's isUpload flag and onUploadFinished are updated either way.
 */
package com.fenteria.mystyle.ui.upload;

import android.view.View;

import com.fenteria.mystyle.ui.adapter.SongsAudioHolder;

class ResetUploadRunnable
	implements Runnable
{

	final NativeRecordNewActivity activity;
	final String uid;
	final int position;

	ResetUploadRunnable(NativeRecordNewActivity activity, String uid, int position)
	{
		this.activity = activity;
		this.uid = uid;
		this.position = position;
	}

	@Override
	public void run()
	{
		SongsAudioHolder holder = activity.listAdapter.findHolder(uid);
		if (holder != null)
		{
			holder.uploadProgress.setProgress(0);
			// INVISIBLE keeps the bar's space.
			holder.uploadProgress.setVisibility(View.INVISIBLE);
			holder.uploadButton.setVisibility(View.VISIBLE);
			holder.uploadButton.setText("\u4E0A\u4F20");
		}
		// Runs whether or not a holder was found, so the item's state is reset even when its views
		// are not.
		activity.listAdapter.getItemAt(position).isUpload = "0";
		activity.onUploadFinished(uid, "0", "", "", "");
	}
}
