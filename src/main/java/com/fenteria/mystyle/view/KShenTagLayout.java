/*
 * Compound view that inflates a tag row into itself and shows age, constellation and an optional
 * text tag. setValue fills the row after construction, and the gender code picks the icon and
 * background of the age label.
 */
package com.fenteria.mystyle.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;

public class KShenTagLayout extends LinearLayout {
	private TextView tv_player_age;
	private TextView tv_player_constellation;
	private TextView tv_player_nature;

	public KShenTagLayout(Context context) {
		super(context);
		init(context);
	}

	public KShenTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {

		// Inflating with this as root attaches the layout's views directly under this
		// LinearLayout, so the findViewById calls below search them.
		View.inflate(context, R.layout.include_k_shen_tag_layout, this);
		tv_player_age = (TextView) findViewById(R.id.tv_player_age);
		tv_player_constellation = (TextView) findViewById(R.id.tv_player_constellation);
		tv_player_nature = (TextView) findViewById(R.id.tv_player_nature);
	}

	public void setValue(String constellation, String age, String kgodTag,
			int gender) {
		tv_player_constellation.setText(constellation);
		tv_player_age.setText(age);

		// A null or empty tag hides its label with GONE, so it takes no space in the row.
		if (!TextUtils.isEmpty(kgodTag)) {
			tv_player_nature.setVisibility(View.VISIBLE);
			tv_player_nature.setText(kgodTag);
		} else {
			tv_player_nature.setVisibility(View.GONE);
		}
		// 0: female, 1: male
		switch (gender) {
		case 0:
			// The icon goes on the left of the age text, and the other three sides get none.
			tv_player_age.setCompoundDrawablesWithIntrinsicBounds(
					getContext().getResources().getDrawable(
							R.drawable.chat_female), null, null, null);
			tv_player_age.setBackgroundResource(R.drawable.round_kshen_tag_femal);
			break;
		case 1:
			tv_player_age.setCompoundDrawablesWithIntrinsicBounds(
					getContext().getResources().getDrawable(
							R.drawable.chat_male), null, null, null);
			tv_player_age.setBackgroundResource(R.drawable.round_kshen_tag_male);
			break;
		}
	}
}
