/*
 * Models a singer profile built from server JSON, a UserInfo, a chat entry or a PlayerShort.
 * fromChatItem first tries the user JSON stored with the chat entry through fromJson, and failing
 * that uses the sender fields of the message. toJsonString writes only uid, headImgPath and
 * nickName. fromJson can read that back, but every other field then takes its parse default.
 */
package com.fenteria.mystyle.model;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.utils.StringUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌手类<br/>
 */
public final class Player extends FenteriaModel{

	private static final long serialVersionUID = -148641586564003553L;

	public Integer focus;
	public Integer fans;
	public Integer groups;
	public String headImgPath;
	public String constellation;
	public String familyName;
	
	public String signature;
	public String songerGrade;
	public String wealthGrade;
	
	public String  guid ;
	public Integer vipGrade ;
	public Double  longitude ;
	public Double  latitude ;
	public Integer age ;
	public Integer gender ;
	public String  nickName;
	public Date    lastLoginTime;
	public Date    lastUpdateTime;
	/**
	 * These stay null unless the JSON constructor sees a status of 2 or 3 or the UserInfo
	 * constructor copies them, so unboxing them needs a null check.
	 */
	public Boolean isFollow;
	public Boolean isFan;
    
	public Boolean isIgnore;
	public Boolean isAllPlayer;
	
	public String firstLetter;//主播名首字母


	/** (仅用于目录歌手列表)最近参与歌曲价格 */
	public Integer price;

	/** (仅用于目录歌手列表)跟唱热度 */
	public Integer count; 
	
	public Player(JSONObject jsonObject) {
		super(jsonObject);
		
		// These Integer fields are boxed from optInt, so a missing key gives 0, not null; groups
		// is read from the key "group".
		this.fans           =jsonObject.optInt("fans");
		this.groups         =jsonObject.optInt("group");
		this.focus          =jsonObject.optInt("focus");
		this.headImgPath    =jsonObject.optString("headImgPath");
		this.constellation  =jsonObject.optString("constellation");
		this.familyName     =jsonObject.optString("familyName");
		this.signature      =StringUtils.nullToEmpty(jsonObject.optString("signature"));
		this.songerGrade    =jsonObject.optString("songerGrade");
		this.wealthGrade    =jsonObject.optString("wealthGrade");
		
		this.guid           =StringUtils.nullToEmpty(jsonObject.optString("guid"));
		this.vipGrade       =jsonObject.optInt("vipGrade", 0);
		this.longitude      =jsonObject.optDouble("longitude",0);
		this.latitude       =jsonObject.optDouble("latitude",0);
		this.age            =jsonObject.optInt("age", 0);
		// Clamps age into 0..110, so 150 becomes 110 and -3 becomes 0.
		if (this.age < 0) {
			age = 0;
		} else if(this.age > 110) {
			age = 110;
		}
		
		this.gender         =jsonObject.optInt("gender");
		this.nickName       =jsonObject.optString("nickName");
		// Times are epoch milliseconds; a missing key gives Date(0), not null.
		this.lastLoginTime  =new Date(jsonObject.optLong("lastLoginTime",0));
		this.lastUpdateTime =new Date(jsonObject.optLong("lastUpdateTime",0));

		// Status 3 sets both isFan and isFollow to true, and 2 sets only isFollow; any other value
		// or a missing key leaves both null.
		if(jsonObject.has("status")){
			final int s=jsonObject.optInt("status");
			switch (s) {
			case 3:
				isFan = isFollow = true;
				break;
			case 2:
				isFollow = true;
				break;
			default:
				break;
			}
		}
		// price stays null when its key is absent, while count is forced to 0 in that case.
		if(jsonObject.has("price")){
			this.price  = jsonObject.optInt("price", 0);
		}
		if(jsonObject.has("count")){
			this.count = jsonObject.optInt("count", 0);
		}else{
			this.count = 0;
		}
		
	}

	public Player() {}

	public Player(UserInfo userinfo) {
		super();
		this.uid=userinfo.uid;
		this.headImgPath=userinfo.headImgPath;
		this.constellation=userinfo.constellation;
		this.familyName=userinfo.familyName;
		this.nickName=userinfo.nickName;
		this.signature=userinfo.signature;
		this.songerGrade=userinfo.songerGrade;
		this.wealthGrade=userinfo.wealthGrade;
		
		this.guid=userinfo.guid;
		this.age=userinfo.age;
		// UserInfo keeps gender as text; a null or non-numeric value makes parseInt throw, and
		// gender falls back to 0.
		try {
			this.gender=Integer.parseInt(userinfo.gender);				
		} catch (Exception e) {
			this.gender=0;
		}
		this.isFollow=userinfo.isFollow;
		this.isIgnore=userinfo.isIgnore;
	}

	/**
	 * 从ChatItem转成Player
	 */
	public static Player fromChatItem(ChatMessageEntityItem item){
		// fromJson gives null for a null, empty or unparseable string, which sends control to the
		// message fallback; the result is null only when both sources are missing.
		Player p = fromJson(item.getUserInfo());
		if(p==null){
			ChatMessage msg=item.getMessageEntity();
			if(msg==null){
				p=null;
			}else{
				p=new Player();
				p.uid=msg.getFromUserId();
				p.nickName=msg.getFromUserNickName();
				p.headImgPath=msg.getFromUserHeadImgPath();
			}
		}
		return p;
		
	}
	
	public static Player getPlayer(ChatMessageEntityItem item) {
		return fromChatItem(item);
	}

	public static Player getPlayer(PlayerShort player) {
		return player.getPlayer();
	}

	/**
	 * 从数据库中读取之前保存的Player对象
	 */
	public static Player fromJson(String json){
		// A null or empty string and a JSONException both give null, so callers cannot tell them
		// apart.
		if(json==null||json.length()==0){
			return null;
		}
		Player p=null;
		try {
			p=new Player(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
		return p;
	}
	
	public String getToUserJson() {
		return toJsonString();
	}

	public String toJsonString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("headImgPath", headImgPath);
			obj.put("nickName", nickName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
