/*
 * Parses a published order from JSON and derives its end time from the start time and a duration
 * in hours. KGodPubStatus builds one for lastOrder and then replaces its citys.
 */
package com.fenteria.mystyle.model.kshen;

import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.utils.StringUtil;

import org.json.JSONObject;

public class KGodPubOrder extends FenteriaModel{
	
	public String uid;
	public String playerId;
	public String playerName;
	public String playerHeadImg;
	public String skillId;
	public String skillName;
	public int skillType;
	public String unitType;
	public String citys;
	public String place;
	public String address;
	
	public long createTime;
	
	public String note;
	public long orderStartTime;
	public int duration;
	
	public long orderEndTime;
	
	public int sex;

	public boolean accept;
	
	
	public KGodPubOrder(JSONObject json){
		uid = json.optString("uid");
		playerId = json.optString("playerId");
		playerName = json.optString("playerName");
		playerHeadImg = json.optString("playerHeadImg");
		skillId = json.optString("skillId");
		skillName = json.optString("skillName");
		skillType = json.optInt("skillType");
		unitType = json.optString("unitType");
		citys = json.optString("citys");
		place = StringUtil.ConvertNull(json.optString("place"));
		address = StringUtil.ConvertNull(json.optString("address"));
		createTime = json.optLong("createTime");
		note = json.optString("note");
		orderStartTime = json.optLong("orderStartTime");
		duration = json.optInt("duration");
		// duration 以小时计
		orderEndTime = orderStartTime + duration * 60 * 60 * 1000;
		sex = json.optInt("sex");
		// A missing accept key reads as false.
		accept = json.optBoolean("accept");
	}
}
