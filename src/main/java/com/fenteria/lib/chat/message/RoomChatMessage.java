/*
 * Adds the room id and the onTop flag to ChatMessage's JSON form under the keys roomId and onTop.
 * fromJsonString builds a new instance and fills it through the inherited fromJson. fromJsonObject
 * reads the two keys only after the superclass returns a non-null object.
 */
package com.fenteria.lib.chat.message;

import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message of a chat room (the hall "public" or another MUC room).
 */
public class RoomChatMessage extends ChatMessage {

	private static final long serialVersionUID = -6067235880472389115L;

	// 由json字串生成message的方法
	public static ChatMessage fromJsonString(String msgStr) {
		RoomChatMessage msg = new RoomChatMessage();
		msg.fromJson(msgStr);
		return msg;
	}

	/** 房间的uid */
	protected String roomId;

	/** 是否发给@自己的消息 */
	protected boolean onTop = false;

	public RoomChatMessage() {
		setMessageType(ChatMessageType.ROOM_MESSAGE);
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public boolean isOnTop() {
		return onTop;
	}

	public void setOnTop(boolean onTop) {
		this.onTop = onTop;
	}

	@Override
	public JSONObject fromJsonObject(JSONObject jsonObject) {
		jsonObject = super.fromJsonObject(jsonObject);
		if (jsonObject != null) {
			roomId = JsonUtils.ConvertNull(jsonObject.optString("roomId"));
			// An absent onTop, or one that is not a boolean, reads as false.
			onTop = jsonObject.optBoolean("onTop", false);
		}
		return jsonObject;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = super.toJsonObject();
		if (jsonObject != null) {
			// roomId is put even when it is null; org.json treats a null put as removing the key,
			// so in that case the key is simply absent.
			jsonObject.put("roomId", roomId);
			jsonObject.put("onTop", onTop);
		}
		return jsonObject;
	}
}
