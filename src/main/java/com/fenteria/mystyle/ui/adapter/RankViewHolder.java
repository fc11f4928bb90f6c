/*
 * Caches the two text views of one rank row and its adapter.
 */
package com.fenteria.mystyle.ui.adapter;

import android.widget.TextView;

final class RankViewHolder {
	final RankAdapter adapter;
	TextView rankText;
	// 日期
	TextView dateText;

	RankViewHolder(RankAdapter adapter) {
		this.adapter = adapter;
	}
}
