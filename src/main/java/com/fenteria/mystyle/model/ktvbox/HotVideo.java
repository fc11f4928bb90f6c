/*
 * Parses a hot video entry and keeps playedTimes as the raw string. getPlayedTimes later reads
 * that string as milliseconds and formats it as a minutes:seconds label.
 */
package com.fenteria.mystyle.model.ktvbox;

import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsModel;

import org.json.JSONObject;

public class HotVideo extends AbsModel {
	public String uid;
	public String songName;
	public String path;
	public String frontCover;
	public String playedTimes;

	public HotVideo(JSONObject json) {
		uid = json.optString("uid");
		songName = json.optString("songName");
		path = json.optString("path");
		frontCover = FileUtil.getMediaUrl(json.optString("frontCover"));
		playedTimes = json.optString("playedTimes");
	}

	/** 将毫秒时长格式化为 mm:ss，向上取整到秒 */
	public String getPlayedTimes() {
		// A missing or non-numeric value leaves millis at 0, which yields an empty label.
		long millis = 0;
		try {
			millis = Long.parseLong(playedTimes);
		} catch (Exception e) {
		}

		String text = "";
		if (millis == 0) {
			text = "";
		} else {
			// Adding 999 rounds up, so 61001 ms gives 62 seconds, shown as "01:02". Minutes are
			// not folded into hours, so 3600000 ms shows as "60:00".
			long seconds = (millis + 999) / 1000L;
			int m = (int) (seconds / 60);
			int s = (int) (seconds % 60);
			text = String.format("%02d:%02d", m, s);
		}
		return text;
	}

}
