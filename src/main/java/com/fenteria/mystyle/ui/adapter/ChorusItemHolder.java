/*
 * Caches a chorus row's title, nickname, date and portrait views for reuse.
 */
package com.fenteria.mystyle.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ChorusItemHolder {

	public TextView title;
	public TextView nickName;
	public TextView date;
	public ImageView icon;

}
