/*
 * Integer IDs of views and view tags, type byte 0x07, for lookups such as findViewById. Values
 * range from 0x7f070000 (image_download_tag_id) to 0x7f0704a3 (pull_to_refresh_header) with wide
 * gaps between them, so each must be referenced by name.
 */
package com.obtazo.library;

public final class R$id {
	public static final int contentLay = 2131165281;
	public static final int image_download_tag_id = 2131165184;
	public static final int image_download_tag_finish = 2131165185;
	public static final int titleLay = 2131165186;
	public static final int btn_title_right = 2131165189;
	public static final int txtTitle = 2131165188;
	public static final int btn_title_left = 2131165190;
	public static final int indexView = 2131165187;
	public static final int background = 2131166366;
	public static final int backProgress = 2131166367;
	public static final int progress = 2131165390;

	public static final int headerView = 2131166369;
	public static final int thumb = 2131166368;
	public static final int pull_to_refresh_header_parent = 2131166370;
	public static final int pull_to_refresh_header = 2131166371;

	public static final int pull_to_refresh_image = 2131166090;
	public static final int pull_to_refresh_progress = 2131166091;
	public static final int toast_image = 2131166157;
	public static final int toast_text = 2131166158;

}
