/*
 * Looks up and keeps the views of one recorded song row, so RecordedSongsAdapter can rebind a
 * recycled row without searching it again. The adapter and DownloadCallback switch the download
 * button, cancel button, done icon and progress bar together to show a single state. The progress
 * bar's tag holds the uid of the song the row shows.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenteria.mystyle.R;

final class SongViewHolder {
	TextView songName;
	TextView singerName;
	TextView viewCount;
	TextView duration;
	Button downloadButton;
	Button cancelButton;
	ImageView doneIcon;
	ProgressBar progressBar;

	public SongViewHolder(View root) {
		this.songName = (TextView) root.findViewById(R.id.songNameView);
		this.singerName = (TextView) root.findViewById(R.id.singerNameView);
		this.viewCount = (TextView) root.findViewById(R.id.viewCountView);
		this.duration = (TextView) root.findViewById(R.id.durationView);
		this.downloadButton = (Button) root.findViewById(R.id.downloadButton);
		this.cancelButton = (Button) root.findViewById(R.id.cancelDownloadButton);
		this.doneIcon = (ImageView) root.findViewById(R.id.doneIcon);
		this.progressBar = (ProgressBar) root.findViewById(R.id.downloadProgressBar);
	}
}
