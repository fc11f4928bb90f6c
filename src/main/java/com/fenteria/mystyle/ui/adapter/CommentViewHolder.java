/*
 * Caches a comment or reply row's views; the rank fields are filled only for comment rows.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class CommentViewHolder {

	TextView nickname;
	ImageView avatar;
	TextView contentView;
	TextView dateView;
	View divider;
	View rankContainer;
	List<ImageView> stars = new ArrayList<ImageView>();
	TextView rankLabel;

}
