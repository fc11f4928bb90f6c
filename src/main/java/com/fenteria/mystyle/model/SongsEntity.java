/*
 * Represents one song, built from JSON, from a ChorusEntity, or as a blank placeholder for a uid
 * and type. The JSON path turns relative media paths into full URLs. It marks the song downloaded
 * only when both its music and lyric files are found locally. noLrcx is recomputed by the same
 * rule in both full constructors and in setLyricPath, so lyric changes should go through that
 * setter. Equality and hashing use the song name alone, and the getters at the end are other names
 * for the same fields.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

public final class SongsEntity extends FenteriaModel {

	private static final long serialVersionUID = 1829119859865494026L;

	public String songId;// 歌曲id
	public String songName;// 歌曲名称
	public String singerName;// 歌手名称
	public String singerId;// 歌手id
	public String fileSize;// 文件大小
	public String filePath;// 音乐路径
	public String lyricPath;// 歌词路径

	public String type;// local-本地的 online-线上的 noaccompaniment无伴奏

	public String isDown;// 0-网上 1-已下载
	public boolean attention;// 是否关注

	public Boolean ischorus;// 是否合唱 , true-合唱
	public Integer parentsCount;
	public Integer chorusCount;// 已经合唱次数
	// 父ID
	public String parentId;
	public Boolean isSendChorus;// 是否送去合唱
	public Boolean noLrcx;// 是否无lrcx文 件
	/**
	 * Both timestamps start at 0 rather than null; the JSON constructor overwrites only
	 * lastUpdateTime, using 0 when the key is missing.
	 */
	public Long currentTime = Long.valueOf(0);
	public Long lastUpdateTime = Long.valueOf(0);
	/** Where a box's song list came from, as the box answered it. */
	public int source;
	/** 1 draws each lyric sentence whole instead of word by word. */
	public int songType;

	public SongsEntity(JSONObject object) {
		super(object);
		singerId = object.optString("singerId");
		singerName = object.optString("singerName");
		songName = object.optString("songName");

		fileSize = StringUtils.nullToEmpty(object.optString("fileSize"));
		filePath = object.optString("filePath", "").trim();
		chorusCount = object.optInt("chorusCount",0);
		songType = object.optInt("songType");
		lastUpdateTime = object.optLong("lastUpdateTime", 0);
		// attention is true only when the value is exactly 1; a missing key gives 0 and so false.
		this.attention = (object.optInt("attention") == 1);
		// A path that does not start with http is treated as relative: /media/a.mp3 loses its
		// leading slash and is appended to AppConfig.fallbackBaseUrl, while lyric paths below use
		// AppConfig.mediaBaseUrl instead.
		if (!filePath.isEmpty() && !filePath.startsWith("http")) {
			if (filePath.startsWith("/")) {
				filePath = filePath.substring(1);
			}
			filePath = AppConfig.fallbackBaseUrl + filePath;
		}

		lyricPath = StringUtils.nullToEmpty(object.optString("lyricPath", ""))
				.trim();
		if (!lyricPath.isEmpty() && !lyricPath.startsWith("http")) {
			if (lyricPath.startsWith("/")) {
				lyricPath = lyricPath.substring(1);
			}
			lyricPath = AppConfig.mediaBaseUrl + lyricPath;
		}

		// isDown becomes 1 only when both local files that ImageUrlUtils.getFilePath maps the song
		// and lyric URLs to exist; otherwise it stays 0.
		isDown = "0";
		// The lyric counts as missing when the path is empty or ends, ignoring case, in
		// lrc/default.lrcx, so a path ending in LRC/Default.lrcx sets noLrcx true.
		if (lyricPath == null || lyricPath.length() == 0
				|| lyricPath.toLowerCase().endsWith("lrc/default.lrcx")) {
			noLrcx = true;
		} else {
			noLrcx = false;
		}
		File musicFile = new File(ImageUrlUtils.getFilePath(filePath, false));
		File lrcFile = new File(ImageUrlUtils.getFilePath(lyricPath, false));

		if (musicFile.exists() && lrcFile.exists()) {
			isDown = "1";
		}
	}

	public SongsEntity() {
	}

	/**
	 * Makes a placeholder whose strings are empty rather than null; singerName, songId and
	 * parentId stay null, and noLrcx is not computed.
	 */
	public SongsEntity(String uid, String type) {
		this.uid = uid;
		this.type = type;
		this.singerId = "";
		this.songName = "";
		this.fileSize = "";
		this.filePath = "";
		this.lyricPath = "";
		this.isDown = "";
		this.isSendChorus = false;
		this.chorusCount = 0;
	}

	/**
	 * Copies a chorus into a song marked online and as a chorus; paths are taken as given, without
	 * the base-URL step, and isDown is left null.
	 */
	public SongsEntity(ChorusEntity entity) {
		this.uid = entity.uid;
		this.singerId = entity.authorId;
		this.singerName = entity.authorName;
		this.filePath = entity.originalPath;
		this.lyricPath = entity.lyricPath;
		this.type = "online";
		this.chorusCount = entity.compositions;
		this.parentId = entity.parentId;
		this.ischorus = true;
		this.songName = entity.songName;
		this.songId = entity.songId;
		this.parentsCount = 0;
		// parents is a comma list of ids, so a,b,c gives 3; split drops trailing empty pieces, so
		// a,b, gives 2.
		if (entity.parents != null && entity.parents.trim().length() > 0) {
			String[] ids = entity.parents.trim().split(",");
			this.parentsCount = ids.length;
		}
		if (this.lyricPath == null || this.lyricPath.length() == 0
				|| lyricPath.toLowerCase().endsWith("lrc/default.lrcx")) {
			noLrcx = true;
		} else {
			noLrcx = false;
		}
	}

	public String getUid() {
		return uid;
	}

	public String getSingerId() {
		return singerId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	/**
	 * Only local and noaccompaniment songs are cut to their first 30 characters; online songs and
	 * a null type return the full name.
	 */
	public String getShortSongName() {
		if (type == null) {
			return songName;
		}
		if (type.equals("local") || type.equals("noaccompaniment")) {
			if (songName != null && songName.length() > 30) { // 本地歌曲
				return songName.substring(0, 30);
			}
		}

		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Two songs with the same name are equal whatever their ids or paths; this matches hashCode,
	 * so set membership and list lookups treat such songs as one.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (getClass() != object.getClass())
			return false;
		SongsEntity other = (SongsEntity) object;

		if (songName == null) {
			if (other.songName != null)
				return false;
		} else if (!songName.equals(other.songName))
			return false;
		return true;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setLyricPath(String lyricPath) {
		this.lyricPath = lyricPath;
		if (lyricPath == null || lyricPath.length() == 0
				|| lyricPath.toLowerCase().endsWith("lrc/default.lrcx")) {

			noLrcx = true;
		} else {
			noLrcx = false;
		}
	}

	public String getLyricPath() {
		return lyricPath == null ? "" : lyricPath;
	}

	public void setIsDown(String isDown) {
		this.isDown = isDown;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((songName == null) ? 0 : songName.hashCode());
		return result;
	}

	public String getIsDown() {
		return isDown;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
	
	
	public boolean isChorus(){
		return this.ischorus==null?false:ischorus;
	}

	// The screens' other names for the values above.

	public String getSongName() {
		return songName;
	}

	public String getName() {
		return songName;
	}

	public String getSinger() {
		return singerName;
	}

	public String getSongType() {
		return type;
	}

	public String getAccompaniment() {
		return getFilePath();
	}

	public String getAccompanyUrl() {
		return getFilePath();
	}

	public String getLyric() {
		return getLyricPath();
	}

	public String getLyricUrl() {
		return getLyricPath();
	}

	public boolean isFromChorus() {
		return isChorus();
	}

	public boolean hasParent() {
		return parentId != null && parentId.length() > 0;
	}
}
