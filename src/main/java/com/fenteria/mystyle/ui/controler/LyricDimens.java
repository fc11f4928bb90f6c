package com.fenteria.mystyle.ui.controler;

/**
 * Sizes shared by the karaoke lyric views, in pixels. KalaOKLyricView sets the text sizes and
 * line metrics from LyricScaler when it is built.
 */
public final class LyricDimens {
	public static int textSize = 20;
	public static int smallTextSize = 20;
	public static int lineSpacing = 20;
	public static int lineHeight = 40;
	public static int leftPadding = 10;
	public static int rightPadding = 10;

	private LyricDimens() {
	}
}
