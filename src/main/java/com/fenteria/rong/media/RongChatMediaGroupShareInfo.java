package com.fenteria.rong.media;

import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONObject;

/**
 * Rong chat media information for group share
 */
public class RongChatMediaGroupShareInfo extends RongChatMediaInfo {
	/**
	 * Group share card. Its fields are serialised under keys a to g, alongside the media type
	 * under z.
	 */
	private String groupId;
	private String groupName;
	private String groupHead;
	private String groupDesc;
	private String guid;
	private Integer maxMember;
	private Integer numMember;
	
	public RongChatMediaGroupShareInfo() {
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

	/**
	 * Convert this media object to a JSONObject
	 * @return a JSONObject
	 */
	public JSONObject toJsonObject() {
		// Null strings and null Integer counts are left out by put rather than written as JSON
		// null.
		JSONObject jsonObject = super.toJsonObject();
		try {
			jsonObject.put("a", groupId);
			jsonObject.put("b", groupName);
			jsonObject.put("c", groupHead);
			jsonObject.put("d", groupDesc);
			jsonObject.put("e", guid);
			jsonObject.put("f", maxMember);
			jsonObject.put("g", numMember);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * create a new GroupShare Object from a Json JSONObject
	 * @param jsonObj input JSONObject
	 */	
	@Override
	public JSONObject fromJsonObject(JSONObject jsonObj) {
		// The superclass sets the media type only when key z is present. It returns its argument,
		// so jsonObject is the same object and is non-null here. RongBaseContentBody passes the
		// message body, which uses the chat library's key names, not the letters of toJsonObject.
		JSONObject jsonObject = super.fromJsonObject(jsonObj);
		if (jsonObject != null) {
			groupId = JsonUtils.ConvertNull(jsonObject.optString("groupId"));
			guid = JsonUtils.ConvertNull(jsonObject.optString("guid"));
			groupName = JsonUtils.ConvertNull(jsonObject.optString("groupName"));
			groupHead = JsonUtils.ConvertNull(jsonObject.optString("groupHead"));
			groupDesc = JsonUtils.ConvertNull(jsonObject.optString("groupDesc"));
			// Missing counts default to 0, so maxMember and numMember are never null after parsing
			// even though they are Integer.
			maxMember = jsonObject.optInt("maxMember", 0);
			numMember = jsonObject.optInt("numMember", 0);
		}
		return jsonObject;
	}
		
	/**
	 * create a new GroupShare Object from a json string
	 * @param jsonText input json string
	 */	
	@Override
	public RongChatMediaInfo fromJsonString(String jsonText) {
		RongChatMediaGroupShareInfo shareInfo = new RongChatMediaGroupShareInfo();
		// A null string skips parsing entirely instead of reaching the JSONObject constructor.
		if (jsonText != null) {
			shareInfo.fromJson(jsonText);
		}
		return shareInfo;
	}
	
}
