/*
 * Adds group identity and membership counts to ChatMediaInfo's JSON form. The key names match the
 * field names. Neither override checks for a null object: toJsonObject writes into the
 * superclass's result, and fromJsonObject reads from its own argument. The two counts are Integer
 * so that an absent value survives a round trip as null.
 */
package com.fenteria.lib.chat.message.media;

import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息群分享数据（媒体类型 GROUPSHARE）。
 */
public class ChatMediaGroupShareInfo extends ChatMediaInfo {

	private static final long serialVersionUID = 1210580662141579907L;

	private String groupId;
	private String groupName;
	private String groupHead;
	private String groupDesc;
	private String guid;
	private Integer maxMember;
	private Integer numMember;

	public ChatMediaGroupShareInfo() {
		super();
		setMediaType(ChatMediaType.GROUPSHARE);
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupHead() {
		return groupHead;
	}

	public void setGroupHead(String groupHead) {
		this.groupHead = groupHead;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public Integer getMaxMember() {
		return maxMember;
	}

	public void setMaxMember(Integer maxMember) {
		this.maxMember = maxMember;
	}

	public Integer getNumMember() {
		return numMember;
	}

	public void setNumMember(Integer numMember) {
		this.numMember = numMember;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = super.toJsonObject();
		jsonObject.put("groupId", groupId);
		jsonObject.put("groupName", groupName);
		jsonObject.put("groupHead", groupHead);
		jsonObject.put("groupDesc", groupDesc);
		jsonObject.put("guid", guid);
		// A null count is put as null, which org.json drops. When the JSON is read back, the
		// missing key turns the count into null again.
		jsonObject.put("maxMember", maxMember);
		jsonObject.put("numMember", numMember);
		return jsonObject;
	}

	@Override
	public JSONObject fromJsonObject(JSONObject jsonObject) {
		super.fromJsonObject(jsonObject);
		groupId = JsonUtils.ConvertNull(jsonObject.optString("groupId"));
		groupName = JsonUtils.ConvertNull(jsonObject.optString("groupName"));
		groupHead = JsonUtils.ConvertNull(jsonObject.optString("groupHead"));
		groupDesc = JsonUtils.ConvertNull(jsonObject.optString("groupDesc"));
		guid = JsonUtils.ConvertNull(jsonObject.optString("guid"));
		// Example: with {"maxMember":50} present, maxMember becomes 50 and numMember becomes null.
		// A key that is present but not numeric, or holds JSON null, makes has true and optInt
		// fall back to 0.
		maxMember = jsonObject.has("maxMember") ? jsonObject.optInt("maxMember", 0) : null;
		numMember = jsonObject.has("numMember") ? jsonObject.optInt("numMember", 0) : null;
		return jsonObject;
	}
}
