package com.fenteria.mystyle.model.box;

import android.text.format.Formatter;
import android.text.format.Time;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.abs.FenteriaModel;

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
	}

	/**
	 * Paths starting with "http" (https included) are used as is. Others are appended to the box
	 * host, which already ends in "/", so a leading slash would double it.
	 */
	public String getPlayUrl() {
		if (videoPath==null) return null;
		return videoPath.startsWith("http") ? videoPath : KTV_BOX_VIDEO_HOST
				+ videoPath;
	}

	/**
	 * videoTime is taken as milliseconds and only minutes and seconds are printed. For example,
	 * 245000 gives 04分05秒, and a full hour adds nothing.
	 */
	public String getDurationText() {
		Time time = new Time();
		time.set(videoTime);
		return time.format("%M分%S秒");
	}

	/**
	 * videoSize is a byte count held in an int, which limits it to about 2 GB.
	 */
	public String getSizeText() {
		return Formatter.formatFileSize(MApplication.getInstance2(), videoSize);
	}

	private static final String KTV_BOX_VIDEO_HOST = "http://192.168.43.1:8080/";

}
