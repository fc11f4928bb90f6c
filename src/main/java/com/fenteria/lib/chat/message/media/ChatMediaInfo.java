package com.fenteria.lib.chat.message.media;

import com.fenteria.lib.chat.message.IJsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the media infos a chat message carries. Its JSON holds "mediaType" (the code that
 * ChatMessageHelper reads to pick the subclass) and "pushFlag"; subclasses add their own keys.
 */
public class ChatMediaInfo implements IJsonSerializable {

	private static final long serialVersionUID = -2315047261530467398L;

	/** 推送标记，缺省为开启 */
	public static final String PUSHFLAG_OPEN = "1";

	protected ChatMediaType mediaType = ChatMediaType.UNKNOWN;

	protected String pushFlag = PUSHFLAG_OPEN;

	public ChatMediaInfo() {
	}

	public ChatMediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(ChatMediaType mediaType) {
		this.mediaType = mediaType;
	}

	public String getPushFlag() {
		return pushFlag;
	}

	public void setPushFlag(String pushFlag) {
		this.pushFlag = pushFlag;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mediaType", mediaType.getType());
		jsonObject.put("pushFlag", pushFlag);
		return jsonObject;
	}

	@Override
	public String toJsonString() throws JSONException {
		return toJsonObject().toString();
	}

	@Override
	public JSONObject fromJson(String text) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(text);
		} catch (Exception e) {
			// Null or malformed text reads as an empty object, so every field takes its fallback.
			jsonObject = new JSONObject();
		}
		return fromJsonObject(jsonObject);
	}

	@Override
	public JSONObject fromJsonObject(JSONObject jsonObject) {
		// Without a mediaType key the type set by the constructor is kept.
		if (jsonObject.has("mediaType")) {
			mediaType = ChatMediaType.fromInt(jsonObject.optInt("mediaType", 0));
		}
		pushFlag = jsonObject.optString("pushFlag", PUSHFLAG_OPEN);
		return jsonObject;
	}
}
