/*
 * Holds a compact player entry parsed from JSON. getPlayer turns it into a Player but copies only
 * identity, profile and location fields.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

public class PlayerShort extends BaseModel2 {

	public String nickName;
	public String headImgPath;
	public String uid;
	public String playerId;
	public int gender;
	public int age;
	public String constellation;
	public String city;
	public Long lastLoginTime;
	public double latitude;
	public double longitude;
	/** Distance the server worked out, empty when it sent none. */
	public String distance;
	public String tag;
	public String score;
	public int price;
	public String unitType;
	public int count;

	public PlayerShort(JSONObject jsonObject) {
		super(jsonObject);
		this.nickName = jsonObject.optString("nickName");
		this.headImgPath = jsonObject.optString("headImgPath");
		this.uid = jsonObject.optString("uid");
		// playerId falls back to uid when its key is missing, so the two are equal for entries
		// that send only uid.
		this.playerId = jsonObject.optString("playerId", uid);
		this.gender = jsonObject.optInt("gender");
		this.age = jsonObject.optInt("age");
		this.constellation = jsonObject.optString("constellation");
		this.city = jsonObject.optString("city");
		// optLong gives 0 for a missing key, so lastLoginTime is a boxed 0 rather than null;
		// latitude and longitude likewise default to 0.
		this.lastLoginTime = jsonObject.optLong("lastLoginTime");
		this.latitude = jsonObject.optDouble("latitude", 0);
		this.longitude = jsonObject.optDouble("longitude", 0);
		this.distance = jsonObject.optString("distance");
		this.tag = jsonObject.optString("tag");
		this.score = jsonObject.optString("score");
		this.price = jsonObject.optInt("price");
		this.unitType = jsonObject.optString("unitType");
		this.count = jsonObject.optInt("count");
	}

	/** The same player as a Player, for chat and the player screens. */
	public Player getPlayer() {
		// Copies eight fields. playerId, city, lastLoginTime, distance, tag, score, price,
		// unitType and count are dropped, so the Player's price and count stay null.
		Player p = new Player();
		p.uid = uid;
		p.nickName = nickName;
		p.headImgPath = headImgPath;
		p.gender = gender;
		p.age = age;
		p.constellation = constellation;
		p.latitude = latitude;
		p.longitude = longitude;
		return p;
	}

}
