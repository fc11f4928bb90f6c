/*
 * Integer IDs of custom view attributes; the same numbers reappear inside the R$styleable arrays,
 * so a value changed here has to change there too or attribute lookups will miss.
 */
package com.obtazo.library;

public final class R$attr {
	/**
	 * 2130771968 is 0x7f010000, the first attribute entry; the rest are numbered from there, not
	 * in declaration order.
	 */
	public static final int roundWidth = 2130771968;
	public static final int roundHeight = 2130771969;
	public static final int strokeWidth = 2130771970;
	public static final int strokeColor = 2130771971;
	/**
	 * IDs are not sorted by position in this class: size is 2130771987, and selected_color
	 * 2130771988 sits below unselected_color 2130771989, which matters because R$styleable indexes
	 * follow ID order.
	 */
	public static final int size = 2130771987;
	public static final int unselected_color = 2130771989;
	public static final int selected_color = 2130771988;
	public static final int backProgressDrawable = 2130771982;
	public static final int progressDrawable = 2130771983;
	public static final int progressBackground = 2130771984;
	public static final int maxProgress = 2130771985;
	public static final int progress = 2130771986;

	public static final int blankHeadHeight = 2130771990;
	public static final int foreground = 2130771991;

	public static final int text_color = 2130771992;

	public static final int stroke_color = 2130771993;
	public static final int stroke_width = 2130771994;

	public static final int textColor = 2130771995;
	public static final int textSize = 2130771996;
	public static final int itemSelector = 2130771997;
	public static final int gap = 2130771977;
	public static final int margin = 2130771975;
	public static final int maxHeight = 2130771976;
	public static final int thumbHeight = 2130771978;
	public static final int thumbWidth = 2130771979;
	public static final int progressHeight = 2130771980;
	public static final int thumb = 2130771981;
	public static final int max = 2130771973;
	public static final int text = 2130771972;
	public static final int icon = 2130771974;
}
