/*
 * Holds a player's id, gender, nickname and avatar, set directly or read from JSON.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.StringUtils;

import org.json.JSONObject;

/**
 * 演唱高手的歌手Bean
 * 
 */
public final class PlayerShortInfo extends FenteriaModel{

	/**用户id**/
	public String playerId;
	/**性别**/
	public String gender;
	/**用户昵称**/
	public String nickName;
	/**用户头像**/
	public String avatar;

	public PlayerShortInfo() {	}

	public PlayerShortInfo(String playerId, String gender, String nickName,String avatar) {
		super();
		this.playerId = playerId;
		this.gender = gender;
		this.nickName = nickName;
		this.avatar = avatar;
	}

	/**
	 * 读取 nickName、playerId、avatar、gender
	 * @param jsonObject
	 */
	public PlayerShortInfo(JSONObject jsonObject) {
		// Calls super() without the JSON, so the base class reads nothing from it; uid is then set
		// to playerId so that both ids match.
		super();
		this.playerId = jsonObject.optString("playerId");
		// A missing gender key gives "0".
		this.gender = StringUtils.nullToEmpty(jsonObject.optString("gender","0"));
		this.nickName = jsonObject.optString("nickName");
		// The avatar is passed through ImageUrlUtils.ensureAbsoluteUrl before it is stored.
		this.avatar = ImageUrlUtils.ensureAbsoluteUrl(jsonObject.optString("avatar"));
		this.uid = playerId;
	}
}
