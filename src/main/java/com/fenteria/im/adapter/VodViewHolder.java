package com.fenteria.im.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of one {@link VodListAdapter} row, kept as the row's tag.
 */
final class VodViewHolder {

	ImageView cover;
	TextView index;
	TextView songName;
	TextView singerName;
	TextView downloadStatus;
	View downloadRow;
	Button downloadButton;
	ProgressBar progressBar;
	TextView recordButton;
	ImageView lyricIcon;
}
