/*
 * Holds the views of one selectable player row, so getView can rebind a recycled row without
 * repeated lookups.
 */
package com.fenteria.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class PlayerViewHolder {
	ImageView avatar;
	TextView ageText;
	TextView constellationText;
	TextView singerGradeText;
	TextView wealthGradeText;
	TextView locationText;
	TextView lastLoginText;
	TextView nickname;
	TextView signature;
	View checkbox;
	View divider;
}
