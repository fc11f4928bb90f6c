/*
 * Entry of a song request or play list, read from a JSON object. Video and audio paths may be
 * relative; the getters turn them into full URLs by adding the box video host in front unless they
 * already start with "http". Other getters format the modify time, duration and size for display.
 * filePath and isSelected are not read from JSON and are left for other code to set.
 */
package com.fenteria.mystyle.model.box;

import android.text.format.Formatter;
import android.text.format.Time;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 点歌列表，播放列表
 */
public class VodList extends FenteriaModel
{

	private static final long serialVersionUID = -5472799014302437910L;
	public String playerId;
	public String songName;
	public String singerName;
	public String status;
	public String isDownload;

	public String videoPath;
	public long videoTime;

	public String headPath;
	public String nickName;
	public String hasLyric;
	public int videoSize;
	public String songId;
	public String lyricPath;
	public String m4aPath; // the song's audio on the box
	public long lastModifyTime;
	public int viewCount;
	public int source;
	/** The local file once the song is downloaded. */
	public String filePath;
	/** Picked in a list. */
	public boolean isSelected;

	public VodList(JSONObject jsonDic) {
		super(jsonDic);
		songName = jsonDic.optString("songName");
		status = jsonDic.optString("status");
		isDownload = jsonDic.optString("isDownload");

		videoPath = jsonDic.optString("videoPath");
		videoTime = jsonDic.optLong("videoTime", 0);

		headPath = jsonDic.optString("headPath");
		nickName = jsonDic.optString("nickName");
		hasLyric = jsonDic.optString("hasLyric");
		videoSize = jsonDic.optInt("videoSize");
		
		singerName = jsonDic.optString("singerName");
		playerId = jsonDic.optString("playerId");
		songId = jsonDic.optString("songId");
		lyricPath = jsonDic.optString("lyricPath");
		m4aPath = jsonDic.optString("m4aPath");
		lastModifyTime = jsonDic.optLong("lastModifyTime");
		viewCount = jsonDic.optInt("viewCount");
		// source falls back to 1 when missing, unlike the other ints here, which fall back to 0.
		source = jsonDic.optInt("source", 1);
	}

	/**
	 * Returns the full play URL rather than the raw videoPath field.
	 */
	public String getVideoPath() {
		return getPlayUrl();
	}

	public String getM4aPath() {
		if (m4aPath == null) return null;
		return m4aPath.startsWith("http") ? m4aPath : KTV_BOX_VIDEO_HOST + m4aPath;
	}

	public String getLastModifyTime() {
		// Treats lastModifyTime as epoch milliseconds and formats it in the default locale and
		// time zone. A new formatter is built on each call, so no SimpleDateFormat instance is
		// shared.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(lastModifyTime));
	}

	public int getViewCount() {
		return viewCount;
	}

	public String getPlayUrl() {
		if (videoPath==null) return null;
		// For example, "/song/a.mp4" becomes the host followed by "/song/a.mp4", while a value
		// beginning with https is returned unchanged because it starts with "http".
		return videoPath.startsWith("http") ? videoPath : KTV_BOX_VIDEO_HOST
				+ videoPath;
	}

	public String getDurationText() {
		Time time = new Time();
		// videoTime is read as milliseconds and only minutes and seconds are printed, so hours are
		// dropped. In a time zone offset by whole hours, 185000 gives 03分05秒, and so does 3785000.
		time.set(videoTime);
		return time.format("%M分%S秒");
	}

	public String getSizeText() {
		return Formatter.formatFileSize(MApplication.getInstance(), videoSize);
	}

	/**
	 * Copied from AppConfig once, when the class initializes, so a later reassignment of
	 * AppConfig.boxVideoHost is not seen here.
	 */
	private static final String KTV_BOX_VIDEO_HOST = AppConfig.boxVideoHost;

}
