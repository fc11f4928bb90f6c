/*
 * Models a multi-user chat group, built empty, from a group chat message, or from a server JSON
 * object. Member uids live in playeruids, which every constructor initialises; getMemberCount
 * prefers its size and falls back to numMember. The level sets the member cap through
 * getMaxMembers, and formatLevel and getLevelText turn it into display text.
 */
package com.fenteria.im.model;

import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.utils.StringUtils;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * 多人会话群组
 */
public final class ImGroup extends FenteriaModel {

	private static final long serialVersionUID = 2745563222412087139L;
	
	public String guid;

	/** 群组头像 **/
	public String head;

	public String name;

	public String desc;
	
	public String location;
	
	public Integer level = 1;

	public Integer maxMember;

	public Integer numMember;

	public Boolean applyFlag = true;
	
	public Integer applyCount;

	public HashSet<String> playeruids;

	/** 群组身份 **/
	public GroupRole role;
	/** 群成员关系标识 **/
	public GroupRole releationship = GroupRole.other;

	public int ktvFlag;
	
	public Double latitude;
	
	public Double longitude;
	
	public Boolean messageflag = true;

	public String playerUid; // 群组拥有者的uid

	/**
	 * Returns a new set with the same uids, so callers can change it without touching the group; a
	 * null playeruids yields an empty set.
	 */
	public HashSet<String> copyPlayerUids() {
		HashSet<String> uids = new HashSet<String>();
		if (playeruids != null) {
			for (String uid : playeruids) {
				uids.add(uid);
			}
		}
		return uids;
	}

	/**
	 * 获取群组播主和群组成员的字符串信息
	 * 
	 * @return
	 */
	public String getPlayerUidsString() {

		// Joins the uids with commas by appending a comma after each one and then deleting the
		// last: {a, b} becomes "a,b," and then "a,b". The order follows HashSet iteration.
		if (playeruids.size() > 0) {
			StringBuilder sb = new StringBuilder(128);
			int position = 0;
			for (String uid : playeruids) {
				sb.append(uid);
				sb.append(",");
				position = sb.lastIndexOf(",");
			}
			sb.deleteCharAt(position);
			return sb.toString();
		}
		return "";
	}
/**
 * 获取当前群组成员数目
 * @return
 */
	public String getMemberCountText() {

		// With 3 members and maxMember 30, this reads "群组成员(3/30)".
		return "群组成员(" + getMemberCount() + "/" + maxMember + ")";
	}
	
	public int getMemberCount() {
		// An empty member set falls back to the server-sent numMember, or to 0 if that is null.
		if (playeruids != null && !playeruids.isEmpty()) {
			return playeruids.size();
		}
		return numMember != null ? numMember : 0;
	}

	public static String formatLevel(int level) {
		// Level 2 gives "LV2 100人".
		return "LV" + level + " " + getMaxMembers(level) + "人";
	}

	/**
	 * 转换一组群成员uid为字符串对象
	 * @param playeruids
	 * @return
	 */
	public static String joinUids(HashSet<String> playeruids) {
		// Uses the same comma join as getPlayerUidsString, applied to the given set.
		if (playeruids.size() > 0) {
			StringBuilder sb = new StringBuilder(128);
			int position = 0;
			for (String uid : playeruids) {
				sb.append(uid);
				sb.append(",");
				position = sb.lastIndexOf(",");
			}
			sb.deleteCharAt(position);
			return sb.toString();
		}
		return "";
	}

	public ImGroup() {
		playeruids = new HashSet<String>();
	}

	public ImGroup(GroupChatMessage m) {
		uid = m.getGroupId();
		head = m.getGroupImageHead();
		name = m.getGroupName();
		playeruids = new HashSet<String>();
		if (m.getReceivers() != null && m.getReceivers().size() > 0) {
			playeruids.addAll(m.getReceivers());
		}
	}

	public ImGroup(JSONObject json) {
		super(json);
		playeruids = new HashSet<String>();
		name = json.optString("groupName");
		head = json.optString("groupHead");
		guid = json.optString("guid");
		desc = StringUtils.nullToEmpty(json.optString("groupDesc"));
		location = json.optString("groupLocation");
		maxMember = json.optInt("maxMember");
		numMember = json.optInt("numMember");
		// applyFlag is true when the field is 0, which includes a missing field, since optInt
		// defaults to 0.
		applyFlag = json.optInt("applyFlag") == 0 ? true : false;
		level = json.optInt("groupLevel");
		applyCount = json.optInt("applyCount");
		// Missing coordinates become 0 rather than NaN.
		latitude = json.optDouble("latitude", 0);
		longitude = json.optDouble("longitude", 0);
		playerUid = json.optString("playerUid");
		ktvFlag = json.optInt("ktvFlag");
		// Role codes: 1 is creator, 2 is member, and anything else or missing is other;
		// relationship below uses the same mapping.
		switch (json.optInt("role")) {
			case 1 : 
				role = GroupRole.creater;
			break;
			case 2 : 
				role = GroupRole.member;
			break;
			default : 
				role = GroupRole.other;
			break;
		}
		switch (json.optInt("relationship")) {
			case 1 : 
				releationship = GroupRole.creater;
			break;
			case 2 : 
				releationship = GroupRole.member;
			break;
			default : 
				releationship = GroupRole.other;
			break;
		}
	}

	/**
	 * 根据不同的Group等级，获取最大的成员上限
	 * 
	 * @param level
	 *            : Group等级
	 * @return Group最大成员上限大小
	 */
	public static int getMaxMembers(int level) {
		// Any level outside 1 to 4, including 0 from a missing groupLevel, gives a cap of 0.
		switch (level) {
		case 1:
			return 30;
		case 2:
			return 100;
		case 3:
			return 200;
		case 4:
			return 500;
		default:
			return 0;
		}
	}

	/**
	 * 获取当前群组等级显示字符串
	 * 
	 * @return
	 */
	public String getLevelText() {
		return formatLevel(level);
	}

}
