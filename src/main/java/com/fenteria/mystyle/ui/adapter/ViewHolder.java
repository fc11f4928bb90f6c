/*
 * Plain holder for seven text views and one image view of a list row.
 */
package com.fenteria.mystyle.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	TextView info;
	TextView badge;
	TextView detail;
	TextView extra;
	TextView subtitle;
	ImageView icon;
	TextView status;
	TextView title;
}
