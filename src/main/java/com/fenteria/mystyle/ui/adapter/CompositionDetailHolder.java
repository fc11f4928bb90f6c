package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of CompositionDetailAdapter, kept as the row tag so recycled rows skip findViewById.
 */
final class CompositionDetailHolder {
	ImageView coverView, badgeView;
	TextView dateView, nicknameView, remarkView, hiddenView;
	TextView recordCountView, showToCountView, shareCountView, commentCountView, praiseCountView;
	View contentContainer;
}
