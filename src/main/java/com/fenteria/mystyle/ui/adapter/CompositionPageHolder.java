/*
 * Holds one carousel page's views and the pager position it shows.
 */
package com.fenteria.mystyle.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CompositionPageHolder {
	int position;
	TextView nickName, songName;
	ImageView cover, mediaIcon, chorusIcon;
}
