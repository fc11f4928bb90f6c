/*
 * Caches the views of one video-song row, looked up once at inflation, and the adapter that
 * created it.
 */
package com.fenteria.mystyle.ui.adapter;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

final class VideoSongViewHolder {

	final VideoSongAdapter adapter;

	TextView titleText;
	TextView subtitleText;

	Button placeholderButton;
	ProgressBar progressBar;
	Button actionButton;
	Button statusButton;

	VideoSongViewHolder(VideoSongAdapter adapter) {
		this.adapter = adapter;
	}
}
