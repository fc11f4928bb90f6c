/*
 * Attribute ID arrays for custom views, each paired with index constants. A view passes the array
 * to obtainStyledAttributes and reads the returned TypedArray at these indices, so every index
 * must point at the slot holding the matching R$attr ID. Each array lists its IDs in ascending
 * order, and the indices follow that order, not the names.
 */
package com.obtazo.library;

public final class R$styleable {
	public static final int[] AutoWrapLayout = { 2130771975, 2130771976 };
	public static final int AutoWrapLayout_margin = 0;
	public static final int AutoWrapLayout_maxHeight = 1;

	/**
	 * Example: RoundImageView_strokeColor is 3, and slot 3 holds 2130771971, which is
	 * R$attr.strokeColor; reordering this array without updating the indices would read
	 * strokeWidth or another attribute instead.
	 */
	public static final int[] RoundImageView = { 2130771968, 2130771969, 2130771970, 2130771971 };
	public static final int RoundImageView_roundHeight = 1;
	public static final int RoundImageView_roundWidth = 0;
	public static final int RoundImageView_strokeColor = 3;
	public static final int RoundImageView_strokeWidth = 2;
	public static final int[] GroupAvatarImageView = { 2130771977 };
	public static final int GroupAvatarImageView_gap = 0;

	public static final int[] StrokeTextView = { 2130771992, 2130771993,
			2130771994 };
	public static final int StrokeTextView_stroke_color = 1;
	public static final int StrokeTextView_stroke_width = 2;
	public static final int StrokeTextView_text_color = 0;

	public static final int[] PointLay = {2130771987, 2130771988, 2130771989};
	public static final int PointLay_selected_color = 1;
	public static final int PointLay_size = 0;
	public static final int PointLay_unselected_color = 2;

	public static final int[] Selector={2130771972, 2130771973, 2130771974};
	public static final int Selector_icon = 2;
	public static final int Selector_max = 1;
	public static final int Selector_text = 0;

	public static final int[] ForegroundImageView={2130771991};
	public static final int ForegroundImageView_foreground = 0;
	
	/**
	 * Nine slots, from 2130771978 to 2130771986; maxProgress at index 7 holds 2130771985, matching
	 * R$attr.maxProgress.
	 */
	public static final int[] MySeekBar = {2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986};
	public static final int MySeekBar_backProgressDrawable = 4;
	public static final int MySeekBar_maxProgress = 7;
	public static final int MySeekBar_progress = 8;
	public static final int MySeekBar_progressBackground = 6;
	public static final int MySeekBar_progressDrawable = 5;
	public static final int MySeekBar_progressHeight = 2;
	public static final int MySeekBar_thumb = 3;
	public static final int MySeekBar_thumbHeight = 0;
	public static final int MySeekBar_thumbWidth = 1;
	
	/**
	 * textColor, textSize and itemSelector take slots 0 to 2 by ascending ID.
	 */
	public static final int[] FastScrollIndexView = { 2130771995, 2130771996, 2130771997};
	public static final int FastScrollIndexView_itemSelector = 2;
	public static final int FastScrollIndexView_textColor = 0;
	public static final int FastScrollIndexView_textSize = 1;

	public static final int[] OverScrollListView = { 2130771990 };
	public static final int OverScrollListView_blankHeadHeight = 0;
}
