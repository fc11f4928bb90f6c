/*
 * Describes one group member, built from a Player as a member, from a UserInfo as the creator, or
 * from a server JSON object. Each constructor copies playerUid into the inherited uid, so the
 * member's id is the player's uid.
 */
package com.fenteria.im.model;

import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.model.MLocation;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.utils.StringUtils;

import org.json.JSONObject;

/**
 * 群成员模型
 */
public final class ImGroupMember extends FenteriaModel {

	private static final long serialVersionUID = 1096481980001504757L;

	/** 地址 **/
	public MLocation location;

	public String memberName;

	public String headPath;

	public String signature;

	public Integer age;

	public String constellation;

	public GroupRole role;

	public boolean checkinStatus;

	public String playerUid;
	
	public ImGroupMember(final Player player) {
		playerUid = player.uid;
		uid = playerUid;
		headPath = player.headImgPath;
		memberName = player.nickName;
		role = GroupRole.member;
	}

	public ImGroupMember(final UserInfo owner) {
		playerUid = owner.uid;
		headPath = owner.headImgPath;
		memberName = owner.nickName;
		uid = playerUid;
		role = GroupRole.creater;
	}

	public ImGroupMember(final JSONObject json) {
		super(json);
		playerUid = json.optString("playerUid");
		uid = playerUid;
		memberName = json.optString("memberName");
		headPath = json.optString("headPath");
		signature = StringUtils.nullToEmpty(json.optString("signature"));
		age = json.optInt("age");
		constellation = json.optString("constellation");
		// Only the value 1 marks a member as checked in.
		checkinStatus = json.optInt("checkinStatus") == 1;
		// location is parsed only when the key is present and not JSON null.
		if (!json.isNull("location")) {
			location = new MLocation(json.optJSONObject("location"));
		}
		// A missing or null role leaves role null; when present, 1 means creator and any other
		// value means member.
		if (!json.isNull("role")) {
			if (json.optInt("role") == 1) {
				role = GroupRole.creater;
			} else {
				role = GroupRole.member;
			}
		}
	}
}
