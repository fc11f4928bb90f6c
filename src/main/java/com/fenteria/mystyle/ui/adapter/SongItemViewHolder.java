/*
 * Caches the views of one song row. SongListAdapter and SongDownloadCallback reach it through
 * rowHolders to switch the order, cancel, play and progress controls while a download runs.
 */
package com.fenteria.mystyle.ui.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class SongItemViewHolder {
	final SongListAdapter adapter;
	TextView titleView;
	TextView subtitleView;
	Button orderButton;
	ProgressBar progressBar;
	Button playButton;
	Button cancelButton;
	TextView sizeView;
	ImageView chorusIcon;
	ImageView lrcIcon;
	ImageView attentionIcon;

	SongItemViewHolder(SongListAdapter adapter) {
		this.adapter = adapter;
	}
}
