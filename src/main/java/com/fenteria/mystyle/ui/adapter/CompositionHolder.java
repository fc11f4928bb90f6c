/*
 * Caches a composition row's icon, badge, text views and container for reuse.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class CompositionHolder {
	
	ImageView icon;
	ImageView badge;
	TextView titleView;
	TextView subtitleView;
	TextView timeView;
	TextView countView;
	View container;

}
