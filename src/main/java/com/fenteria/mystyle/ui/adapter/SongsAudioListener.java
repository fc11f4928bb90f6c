/*
 * Callbacks that the songs adapter forwards share, progress, upload-status and upload taps to,
 * calling them only while the activity isn't finishing.
 */
package com.fenteria.mystyle.ui.adapter;

import android.widget.Button;

import com.fenteria.mystyle.model.SongsAudioEntity;

public interface SongsAudioListener {

	public void onShareClick(SongsAudioEntity item);

	public void onProgressClick(SongsAudioEntity item, int position);

	public void onUploadStatus(SongsAudioEntity item, Button btn);
	
	public void onUploadClick(SongsAudioEntity entity);
}
