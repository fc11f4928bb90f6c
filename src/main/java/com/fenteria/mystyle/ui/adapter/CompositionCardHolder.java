package com.fenteria.mystyle.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of CompositionCardAdapter, kept as the row tag so recycled rows skip findViewById.
 */
final class CompositionCardHolder {
	ImageView coverView, badgeView, shareIcon;
	TextView titleView, dateView, nicknameView, vView, remarkView;
	TextView recordCountView, showToCountView, shareCountView, commentCountView, praiseCountView;
}
