/*
 * Caches the views of one chorus row, found once when the row is inflated, plus the adapter that
 * built it.
 */
package com.fenteria.mystyle.ui.adapter;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ChorusViewHolder {

	final ChorusAdapter adapter;
	TextView songNameText;

	TextView userNameText;

	Button extraButton;
	ProgressBar progressBar;
	Button viewButton;
	Button secondaryButton;

	ChorusViewHolder(ChorusAdapter adapter) {
		this.adapter = adapter;
	}
}
