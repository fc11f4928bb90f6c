/*
 * Adds song id, path, name and nick name to ChatMediaInfo's JSON form; the song id travels under
 * the key uid, not songId. Neither override checks for a null object. toJsonObject writes into
 * whatever the superclass returns, and fromJsonObject discards the superclass's return value and
 * reads straight from its argument, so that argument must be non-null.
 */
package com.fenteria.lib.chat.message.media;

import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息作品数据（媒体类型 COMPOSITION）。
 */
public class ChatMediaCompositionInfo extends ChatMediaInfo {

	private static final long serialVersionUID = 4393452358925995954L;

	private String songId;
	private String songPath;
	private String songName;
	private String nickName;

	public ChatMediaCompositionInfo() {
		super();
		setMediaType(ChatMediaType.COMPOSITION);
	}

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getSongPath() {
		return songPath;
	}

	public void setSongPath(String songPath) {
		this.songPath = songPath;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = super.toJsonObject();
		// Null fields are put as null, which org.json treats as removing the key, so an unset
		// field leaves no key in the output.
		jsonObject.put("uid", songId);
		jsonObject.put("songPath", songPath);
		jsonObject.put("songName", songName);
		jsonObject.put("nickName", nickName);
		return jsonObject;
	}

	@Override
	public JSONObject fromJsonObject(JSONObject jsonObject) {
		// The superclass's result is ignored; the four keys below are read from the argument
		// itself.
		super.fromJsonObject(jsonObject);
		songId = JsonUtils.ConvertNull(jsonObject.optString("uid"));
		songPath = JsonUtils.ConvertNull(jsonObject.optString("songPath"));
		songName = JsonUtils.ConvertNull(jsonObject.optString("songName"));
		nickName = JsonUtils.ConvertNull(jsonObject.optString("nickName"));
		return jsonObject;
	}
}
