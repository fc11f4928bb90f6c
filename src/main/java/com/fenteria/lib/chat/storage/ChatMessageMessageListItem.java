/*
 * Holds one row of a conversation list: the participant, the id and type of its latest message, an
 * unread count and a last-modify time. It converts to and from JSON by the same fromJsonString,
 * fromJson, fromJsonObject and toJson path as ChatMessageEntityItem. The ChatMessageEntityItem
 * reference is neither written by toJson nor read by fromJsonObject, so a JSON round trip drops
 * it. compareTo orders rows by lastModifyTime.
 */
package com.fenteria.lib.chat.storage;

import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageMessageListItem implements Serializable, Comparable<ChatMessageMessageListItem> {

	private static final long	serialVersionUID		= 1898721481562277516L;

	private String				participantId			= null;
	private String				messageId				= null;
	private ChatMessageType		messageType				= ChatMessageType.UNKNOWN;
	private ChatMessageEntityItem			entityItem				= null;
	private Integer				unreadMessageCount		= 0;
	private Long				lastModifyTime			= 0L;

	/**
	 * A malformed string leaves every field at its default instead of returning null.
	 */
	public static ChatMessageMessageListItem fromJsonString(String json) {
		ChatMessageMessageListItem anItem = new ChatMessageMessageListItem();
		anItem.fromJson(json);
		return anItem;
	}

	@Override
	public int compareTo(ChatMessageMessageListItem another) {
		// A row whose time is null compares as 1 against anything, and a non-null time sorts
		// before a null one. Otherwise 50 against 80 gives -1, equal times give 0, and 80 against
		// 50 keeps 1.
		int resultInt = 1;
		// compare modifyTime
		if (null != lastModifyTime) {
			if (null == another.lastModifyTime) {
				resultInt = -1;
			}
			else if (lastModifyTime <= another.lastModifyTime) {
				resultInt = (lastModifyTime < another.lastModifyTime) ? -1 : 0;
			}
		}

		return resultInt;
	}

	/**
	 * Returns null on invalid JSON without touching the fields.
	 */
	public JSONObject fromJson(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return fromJsonObject(jsonObject);
	}

	public JSONObject fromJsonObject(JSONObject jsonObject) {
		participantId = JsonUtils.ConvertNull(jsonObject.optString("participantId"));
		messageId = JsonUtils.ConvertNull(jsonObject.optString("messageId"));
		// Absent numeric keys fall back to 0 for the type code, the unread count and the modify
		// time.
		messageType = ChatMessageType.fromInt(jsonObject.optInt("messageType", 0));
		unreadMessageCount = jsonObject.optInt("unreadMessageCount", 0);
		lastModifyTime = jsonObject.optLong("lastModifyTime", 0);

		return jsonObject;
	}

	public ChatMessageEntityItem getEntityItem() {
		return entityItem;
	}

	public Long getLastModifyTime() {
		return lastModifyTime;
	}

	public String getMessageId() {
		return messageId;
	}

	public ChatMessageType getMessageType() {
		return messageType;
	}

	public String getParticipantId() {
		return participantId;
	}

	public Integer getUnreadMessageCount() {
		return unreadMessageCount;
	}

	/**
	 * Held only in memory; toJson does not write it.
	 */
	public void setEntityItem(ChatMessageEntityItem entityItem) {
		this.entityItem = entityItem;
	}

	public void setLastModifyTime(Long modifyTime) {
		lastModifyTime = modifyTime;
	}

	public void setMessageId(String aMessageId) {
		messageId = aMessageId;
	}

	public void setMessageType(ChatMessageType aMessageType) {
		messageType = aMessageType;
	}

	public void setParticipantId(String aParticipantId) {
		participantId = aParticipantId;
	}

	public void setUnreadMessageCount(Integer unreadCount) {
		unreadMessageCount = unreadCount;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// Null ids are left out, while the type, count and time are always put.
			if (null != participantId)
				json.put("participantId", participantId);
			if (null != messageId)
				json.put("messageId", messageId);
			// The type is stored as its integer code and read back through
			// ChatMessageType.fromInt.
			json.put("messageType", messageType.getType());
			json.put("unreadMessageCount", unreadMessageCount);
			json.put("lastModifyTime", lastModifyTime);
		} catch (JSONException e) {
		}
		return json;
	}

	public String toJsonString() {
		return toJson().toString();
	}
}
