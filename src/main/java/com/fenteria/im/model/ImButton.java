/*
 * Describes one button of the chat input panel. The constructor maps a FeedType to a display label
 * through getLabel and to a drawable through getIconResId, both fixed switch tables. A null type,
 * or one missing from the switch, gets a null label and resource id 0.
 */
package com.fenteria.im.model;

import android.graphics.drawable.Drawable;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.obtazo.library.abs.BaseModel2;

public final class ImButton extends BaseModel2 {

	private static final long serialVersionUID = 3605577470073848192L;

	public final FeedType type;
	public final String name;
	public final Drawable drawable;
	
	public ImButton(FeedType type) {
		this.type = type;
		this.name = getLabel(type);
		// The drawable is loaded once here from application resources, so the button holds the
		// image itself rather than its resource id.
		this.drawable = MApplication.getInstance().getResources().getDrawable(getIconResId(type));
	}
	
	public static String getLabel(FeedType type) {
		if (type != null) {
			switch (type) {
			case album:
				return "相册";
			case composition:
				return "我的作品";
			case group:
				return "群组分享";
			case video:
				return "视频";
			case shop:
				return "商城";
			case photo:
				return "拍摄";
			case live:
				return "直播";
			case gift:
				return "送礼";
			case game:
				return "游戏";
			case location:
				return "位置";
			}
		}
		return null;
	}

	private int getIconResId(FeedType type) {
		if (type != null) {
			switch (type) {
			case album:
				return R.drawable.input_album;
			case composition:
				return R.drawable.input_composition;
			case group:
				return R.drawable.input_group_share;
			case video:
				return R.drawable.input_video;
			case shop:
				return R.drawable.input_shop;
			case photo:
				return R.drawable.input_camera;
			case live:
				return R.drawable.group_live_btn_start;
			case gift:
				return R.drawable.group_gift;
			case game:
				return R.drawable.input_game;
			case location:
				return R.drawable.input_location;
			}
		}
		return 0;
	}


}
