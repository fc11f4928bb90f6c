/*
 * Carries a group card shared in chat and converts it between an ImGroup, a JSON string and back.
 * toJson writes the same keys the string constructor reads, so a share can round-trip through
 * message text.
 */
package com.fenteria.im.model;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

public final class ImGroupShare extends BaseModel2 {
	
	private static final long serialVersionUID = 2508543637492753853L;

	public ImGroupShare(final ImGroup g) {
		groupId = g.uid;
		groupName = g.name;
		groupHead = g.head;
		groupDesc = g.desc;
		guid = g.guid;
		// Counts are kept as text; concatenating with "" turns the Integer into its decimal
		// string.
		maxMember = "" + g.maxMember;
		numMember = "" + g.numMember;
	}
	
	public ImGroupShare(final String json) {
		try {
			JSONObject jo = new JSONObject(json);
			groupId = jo.optString("groupId");
			groupName = jo.optString("groupName");
			groupHead = jo.optString("groupHead");
			groupDesc = jo.optString("groupDesc");
			guid = jo.optString("guid");
			maxMember = jo.optString("maxMember");
			numMember = jo.optString("numMember");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	public String toJson() {
		final JSONObject json = new JSONObject();
		try {
			json.put("groupId", groupId);
			json.put("groupName", groupName);
			json.put("groupHead", groupHead);
			json.put("groupDesc", groupDesc);
			json.put("guid", guid);
			json.put("maxMember", maxMember);
			json.put("numMember", numMember);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public String groupId;
	public String groupName;
	public String groupHead;
	public String groupDesc;
	public String guid;
	public String maxMember;
	public String numMember;
	
}
