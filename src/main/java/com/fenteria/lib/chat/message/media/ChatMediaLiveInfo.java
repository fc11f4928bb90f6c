/*
 * Holds a LIVE message's uid, start and end times and online count, added to the base JSON of
 * mediaType and pushFlag. Writing and reading run the base class first, so the shared keys are set
 * before the live ones.
 */
package com.fenteria.lib.chat.message.media;

import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息直播数据（媒体类型 LIVE）。
 */
public class ChatMediaLiveInfo extends ChatMediaInfo {

	private static final long serialVersionUID = 2705370833597325826L;

	private String uid;
	private String startTime;
	private String endTime;
	private int online;

	public ChatMediaLiveInfo() {
		super();
		setMediaType(ChatMediaType.LIVE);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = super.toJsonObject();
		jsonObject.put("uid", uid);
		jsonObject.put("startTime", startTime);
		jsonObject.put("endTime", endTime);
		jsonObject.put("online", online);
		return jsonObject;
	}

	/**
	 * Every field is reassigned whether or not its key is present, so a reused instance is
	 * cleared. A missing or empty uid or time reads as null, and a missing online reads as 0.
	 */
	@Override
	public JSONObject fromJsonObject(JSONObject jsonObject) {
		super.fromJsonObject(jsonObject);
		uid = JsonUtils.ConvertNull(jsonObject.optString("uid"));
		startTime = JsonUtils.ConvertNull(jsonObject.optString("startTime"));
		endTime = JsonUtils.ConvertNull(jsonObject.optString("endTime"));
		online = jsonObject.optInt("online", 0);
		return jsonObject;
	}
}
