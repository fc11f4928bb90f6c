/*
 * Holds a chat message's common fields and round-trips them through org.json: toJsonObject writes
 * each field under its own key, and fromJsonObject reads the same keys back. Media info is stored
 * as a nested JSON string. Subclasses extend both methods by calling super first and then adding
 * their own keys. A fresh instance gets a random UUID id, the current time in milliseconds and a
 * text media object, and parsing overwrites every common field, including those defaults.
 */
package com.fenteria.lib.chat.message;

import com.fenteria.lib.chat.message.media.ChatMediaInfo;
import com.fenteria.lib.chat.message.media.ChatMediaTextInfo;
import com.fenteria.lib.chat.util.JsonUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage implements IJsonSerializable {

	private static final long serialVersionUID = 6494414193456725090L;

	/** push标识字段名及其开启值（缺省为开启） */
	public static final String MESSAGE_ATTR_PUSHFLAG = "pushFlag";
	/**
	 * fromJsonObject substitutes this value when the pushFlag key is absent, so a message parsed
	 * without the key counts as push-enabled.
	 */
	public static final String MESSAGE_ATTR_PUSHFLAG_OPEN = "1";
	
	// 由json字串生成message的方法
	public static ChatMessage fromJsonString(String msgStr) {

		ChatMessage msg = new ChatMessage();
		msg.fromJson(msgStr);

		return msg;
	}

	/** 消息的类型 */
	protected ChatMessageType messageType = ChatMessageType.UNKNOWN;

	/** 消息的分类 */
	protected ChatMessageDisplayCategory messageCategory = ChatMessageDisplayCategory.UNKNOWN;

	/** 媒体信息，按媒体类型作多态分类 */
	protected ChatMediaInfo mediaInfo = new ChatMediaTextInfo();

	/** 发消息用户的id */
	protected String fromUserId;

	/** 发消息用户的昵称 */
	protected String fromUserNickName = null;

	/** 发消息用户的头像 */
	protected String fromUserHeadImgPath = null;

	/** 本消息接收者的id */
	protected String toUserId;

	/** 消息的主题 */
	protected String subject;

	/** 消息的详细内容 */
	protected String body;

	/** 消息id */
	protected String id = UUID.randomUUID().toString();

	/** 消息创建时间 */
	protected Long createTime = System.currentTimeMillis();

	/** 消息推送标记 **/
	protected String pushFlag;

	/** 融云消息id（融云通道发送时使用） */
	protected String rongMessageId;

	public String getRongMessageId() {
		return rongMessageId;
	}

	public void setRongMessageId(String rongMessageId) {
		this.rongMessageId = rongMessageId;
	}

	public String getBody() {
		return body;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public String getFromUserHeadImgPath() {
		return fromUserHeadImgPath;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public String getFromUserNickName() {
		return fromUserNickName;
	}

	public String getId() {
		return id;
	}

	public ChatMediaInfo getMediaInfo() {
		return mediaInfo;
	}

	public ChatMessageDisplayCategory getMessageCategory() {
		return messageCategory;
	}

	public ChatMessageType getMessageType() {
		return messageType;
	}

	public String getPushFlag() {
		return pushFlag;
	}

	public String getSubject() {
		return subject;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setFromUserHeadImgPath(String fromUserHeadImgPath) {
		this.fromUserHeadImgPath = fromUserHeadImgPath;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public void setFromUserNickName(String fromUserNickName) {
		this.fromUserNickName = fromUserNickName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMediaInfo(ChatMediaInfo mediaInfo) {
		this.mediaInfo = mediaInfo;
	}

	public void setMessageCategory(ChatMessageDisplayCategory messageCategory) {
		this.messageCategory = messageCategory;
	}

	public void setMessageType(ChatMessageType messageType) {
		this.messageType = messageType;
	}

	public void setPushFlag(String pushFlag) {
		this.pushFlag = pushFlag;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
			// Enums are written as their integer codes, e.g. GROUP_MESSAGE as 2, which fromInt
			// maps back on read.
			jsonObject.put("messageType", messageType.getType());
			jsonObject.put("messageCategory", messageCategory.getType());
			// Media info goes in as a string holding its own JSON, not as a nested object, and
			// ChatMessageHelper parses that string back; a null mediaInfo leaves the key out.
			if (mediaInfo != null)
				jsonObject.put("mediaInfo", mediaInfo.toJsonString());
			// org.json's put with a null value removes the key instead of writing null, so unset
			// fields such as a null fromUserId are simply absent from the output.
			jsonObject.put("fromUserId", fromUserId);
			jsonObject.put("toUserId", toUserId);

			jsonObject.put("subject", subject);
			jsonObject.put("body", body);
			jsonObject.put("fromUserNickName", fromUserNickName);
			jsonObject.put("fromUserHeadImgPath", fromUserHeadImgPath);
			jsonObject.put("createTime", createTime);
			jsonObject.put("pushFlag", getPushFlag());
		} catch (JSONException e) {
		}

		return jsonObject;
	}

	@Override
	public String toJsonString() throws JSONException {
		return toJsonObject().toString();
	}

	@Override
	public String toString() {
		// Uses the type's short name, not the constant name, e.g. id m1 on a group message gives
		// [m1:GROUP].
		return String.format("[%s:%s]", id, messageType.getName());
	}

	@Override
	public JSONObject fromJson(String text) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(text);
		} catch (JSONException e) {
			e.printStackTrace();
			// Unparseable text is treated as an empty object, so fromJsonObject still runs and
			// resets every field to its missing-key value.
			jsonObject = new JSONObject();
		}

		return fromJsonObject(jsonObject);
	}

	@Override
	public JSONObject fromJsonObject(JSONObject jsonObject) {

		id = JsonUtils.ConvertNull(jsonObject.optString("id"));
		// Missing or unmatched codes fall back to UNKNOWN (0) in both enums.
		messageType = ChatMessageType.fromInt(jsonObject.optInt("messageType", 0));
		messageCategory = ChatMessageDisplayCategory.fromInt(jsonObject.optInt("messageCategory", 0));
		// optString returns an empty string for a missing key; the helper then fails to parse it
		// and returns null, so a message without mediaInfo ends with null media rather than the
		// default text object.
		mediaInfo = ChatMessageHelper.createChatMediaInfoFromJsonString(jsonObject.optString("mediaInfo"));
		fromUserId = JsonUtils.ConvertNull(jsonObject.optString("fromUserId"));
		toUserId = JsonUtils.ConvertNull(jsonObject.optString("toUserId"));

		subject = JsonUtils.ConvertNull(jsonObject.optString("subject"));
		body = JsonUtils.ConvertNull(jsonObject.optString("body"));
		fromUserNickName = JsonUtils.ConvertNull(jsonObject.optString("fromUserNickName"));
		fromUserHeadImgPath = JsonUtils.ConvertNull(jsonObject.optString("fromUserHeadImgPath"));
		// A missing createTime becomes 0, not the creation time the field was initialised with.
		createTime = jsonObject.optLong("createTime", 0);
		pushFlag = jsonObject.optString("pushFlag", MESSAGE_ATTR_PUSHFLAG_OPEN);

		// The same object is returned so subclasses can keep reading their own keys from it after
		// calling super.
		return jsonObject;
	}
}
