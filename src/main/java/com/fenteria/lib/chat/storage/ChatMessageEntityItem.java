/*
 * Wraps one stored chat message with an item id, participant id, user info, direction and delivery
 * status, and converts it to and from JSON. Parsing runs fromJsonString, then fromJson, then
 * fromJsonObject, and toJson writes the same keys back, with direction under "itemType" and both
 * enums as integer codes restored by their fromInt methods. The item id is taken from the message
 * when set, or else generated on first read, so serialized items always carry one. compareTo
 * orders items by their message's creation time.
 */
package com.fenteria.lib.chat.storage;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageHelper;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.util.JsonUtils;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageEntityItem implements Serializable, Comparable<ChatMessageEntityItem> {

	private static final long		serialVersionUID	= -4538543836577013312L;

	/**
	 * Null until it is set, read from JSON, copied from the message entity or generated by
	 * getItemId.
	 */
	private String					itemId				= null;
	private String					participantId		= null;
	private String					userInfo			= null;
	private MESSAGE_DIRECTION		messageDirection	= MESSAGE_DIRECTION.UNKNOWN;
	private MESSAGE_STATUS			messageStatus		= MESSAGE_STATUS.UNKNOWN;
	private ChatMessage				messageEntity		= null;

	/**
	 * Parse failures are only printed, so a malformed string yields an item with every field at
	 * its default rather than null.
	 */
	public static ChatMessageEntityItem fromJsonString(String json) {
		ChatMessageEntityItem anItem = new ChatMessageEntityItem();
		anItem.fromJson(json);
		return anItem;
	}

	@Override
	public int compareTo(ChatMessageEntityItem another) {
		// Items with a message sort before items without one, and two items without messages
		// compare equal. When both have one, creation times decide: 100 against 200 gives -1, and
		// 200 against 100 keeps the initial 1.
		int resultInt = (null == another.messageEntity) ? 0 : 1;
		// compare messageEntity's creation time
		if (null != messageEntity) {
			if (null == another.messageEntity) {
				resultInt = -1;
			}
			else if (getMessageTime() <= another.getMessageTime()) {
				resultInt = (getMessageTime() < another.getMessageTime()) ? -1 : 0;
			}
		}

		return resultInt;
	}

	/**
	 * Returns null when the text is not valid JSON and leaves the fields untouched; otherwise it
	 * returns the parsed object after filling the fields.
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
		// Every field is overwritten, so keys missing from the JSON replace earlier values. The
		// message entity is nested as a JSON string under "messageEntity".
		itemId = JsonUtils.ConvertNull(jsonObject.optString("itemId"));
		participantId = JsonUtils.ConvertNull(jsonObject.optString("participantId"));
		userInfo = JsonUtils.ConvertNull(jsonObject.optString("userInfo"));
		// Direction travels under the key "itemType"; codes other than 1 and 2 become UNKNOWN.
		messageDirection = MESSAGE_DIRECTION.fromInt(jsonObject.optInt("itemType", 0));
		messageStatus = MESSAGE_STATUS.fromInt(jsonObject.optInt("messageStatus", 0));
		messageEntity = ChatMessageHelper.createChatMessageFromJsonString(jsonObject.optString("messageEntity"));

		return jsonObject;
	}

	/**
	 * Generates and stores a random UUID on the first call without an id, so later calls and
	 * toJson return the same value.
	 */
	public String getItemId() {
		if (null == itemId) {
			itemId = UUID.randomUUID().toString();
		}
		return itemId;
	}

	public MESSAGE_DIRECTION getMessageDirection() {
		return messageDirection;
	}

	public ChatMessage getMessageEntity() {
		return messageEntity;
	}

	public MESSAGE_STATUS getMessageStatus() {
		return messageStatus;
	}

	public ChatMessageType getMessageType() {
		ChatMessageType type = ChatMessageType.UNKNOWN;
		if (null != messageEntity) {
			type = messageEntity.getMessageType();
		}
		return type;
	}

	public String getParticipantId() {
		return participantId;
	}

	/**
	 * The message's creation time; 0 without a message entity.
	 */
	public Long getMessageTime() {
		return (null != messageEntity && messageEntity.getCreateTime() != null) ? messageEntity.getCreateTime() : Long.valueOf(0);
	}

	public String getUserInfo() {
		return userInfo;
	}

	/**
	 * @param messageStatus
	 *            the messageStatus to set
	 */
	public void setMessageStatus(MESSAGE_STATUS messageStatus) {
		this.messageStatus = messageStatus;
	}

	public void setItemId(String aItemId) {
		itemId = aItemId;
	}

	public void setMessageDirection(MESSAGE_DIRECTION messageDirection) {
		this.messageDirection = messageDirection;
	}

	/**
	 * Adopts the message's id only when no item id exists yet, so an id that was set or generated
	 * earlier is kept.
	 */
	public void setMessageEntity(ChatMessage messageEntity) {
		this.messageEntity = messageEntity;
		if (null == itemId) {
			itemId = messageEntity.getId();
		}
	}

	public void setParticipantId(String conversationId) {
		this.participantId = conversationId;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// ALWAYS set itemId
			json.put("itemId", getItemId());
			// Null strings are left out of the object rather than written.
			if (null != participantId)
				json.put("participantId", participantId);
			if (null != userInfo)
				json.put("userInfo", userInfo);
			json.put("itemType", messageDirection.getType());
			// Enums are stored as integer codes that the matching fromInt turns back into
			// constants.
			json.put("messageStatus", getMessageStatus().getType());
			json.put("messageEntity", messageEntity.toJsonString());
		} catch (JSONException e) {
		}
		// A JSONException during put is swallowed, so the returned object holds only the keys put
		// before it.
		return json;
	}

	public String toJsonString() {
		return toJson().toString();
	}

	public enum MESSAGE_DIRECTION {
		UNKNOWN(0, "U"), // unknown
		OUTGOING(1, "O"), // outgoing
		INCOMING(2, "I");

		private int type = 0;
		private String name = "";

		private MESSAGE_DIRECTION(int t, String enumName) {
			this.type = t;
			this.name = enumName;
		}

		/**
		 * Maps stored codes back to constants; any code other than 1 or 2, such as 7, becomes
		 * UNKNOWN.
		 */
		public static MESSAGE_DIRECTION fromInt(int type) {
			MESSAGE_DIRECTION teType = UNKNOWN;
			switch (type) {
			case 1:
				teType = OUTGOING;
				break;
			case 2:
				teType = INCOMING;
				break;
			default:
				break;
			}
			return teType;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}
	}
	
	public enum MESSAGE_STATUS {
		UNKNOWN(0, "UNKNOWN"),
		SUCCESS(1, "SUCC"),
		FAILED(2, "FAIL"),
		SENDING(3, "SENDING"),
		UNREAD(4, "UNREAD"),
		READ(5, "READ");

		private int status = 0;
		private String name = "";

		private MESSAGE_STATUS(int status, String name) {
			this.status = status;
			this.name = name;
		}

		/**
		 * Codes 1 to 5 map to their constants; anything else, including 0, gives UNKNOWN.
		 */
		public static MESSAGE_STATUS fromInt(int status) {
			MESSAGE_STATUS _status = UNKNOWN;
			switch (status) {
			case 1:
				_status = SUCCESS;
				break;
			case 2:
				_status = FAILED;
				break;
			case 3:
				_status = SENDING;
				break;
			case 4:
				_status = UNREAD;
				break;
			case 5:
				_status = READ;
				break;
			default:
				break;
			}
			return _status;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return status;
		}
	}
}
