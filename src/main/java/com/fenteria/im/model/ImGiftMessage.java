/*
 * Represents a gift sent in chat as a ChatMessage whose body is JSON. It can be built from
 * explicit values for sending, from a received ChatMessage (copying its header fields and parsing
 * its body), or from a bare JSONObject. toJsonObject writes the gift fields back and regenerates
 * content instead of using the content field. adminPlayId is neither read from nor written to
 * JSON, so only the value constructor sets it.
 */
package com.fenteria.im.model;

import com.fenteria.lib.chat.message.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送礼物消息
 */
public class ImGiftMessage extends ChatMessage{
	
	private static final long serialVersionUID = -6829033289998468239L;
	
	public String content;
	public String giftId;
	public int num;
	public String iosImageUrl;
	public String androidImageUrl;
	public String imageMin;
	public String nickName;
	public String toNickName;
	public String toUserId;
	public String giftName;
	public String adminPlayId;
	
	/**
	 * Leaves content unset, because toJsonObject derives it.
	 */
	public ImGiftMessage(final String giftId,final String toUserId,final String adminPlayId,final int num,
			final String iosImageUrl,final String androidImageUrl,final String imageMin,
			final String nickName,final String toNickName,final String giftName){
		this.giftId = giftId;
		this.num = num;
		this.toUserId = toUserId;
		this.adminPlayId = adminPlayId;
		this.iosImageUrl = iosImageUrl;
		this.androidImageUrl = androidImageUrl;
		this.imageMin = imageMin;
		this.nickName = nickName;
		this.toNickName = toNickName;
		this.giftName = giftName;
	}
	
	public ImGiftMessage(final ChatMessage m){
		JSONObject json;
		try {
			// Parsing comes first inside the try, so an invalid body skips every assignment,
			// including the copied header fields.
			json = new JSONObject(m.getBody());
			this.id = m.getId();
			this.mediaInfo = m.getMediaInfo();
			this.createTime = m.getCreateTime();
			this.fromUserId = m.getFromUserId();
			this.fromUserHeadImgPath = m.getFromUserHeadImgPath();
			this.fromUserNickName = m.getFromUserNickName();
			this.messageType = m.getMessageType();
			this.content = json.optString("content");
			this.giftId = json.optString("giftId");
			// optInt gives 0 when num is missing or not a number, and optString gives an empty
			// string for missing keys.
			this.num = json.optInt("num");
			this.iosImageUrl = json.optString("iosImageUrl");
			this.androidImageUrl = json.optString("androidImageUrl");
			this.imageMin = json.optString("imageMin");
			this.nickName = json.optString("nickName");
			this.toNickName = json.optString("toNickName");
			this.toUserId = json.optString("toUserId");
			this.giftName = json.optString("giftName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ImGiftMessage(final JSONObject json){
		this.content = json.optString("content");
		this.giftId = json.optString("giftId");
		this.num = json.optInt("num");
		this.iosImageUrl = json.optString("iosImageUrl");
		this.androidImageUrl = json.optString("androidImageUrl");
		this.imageMin = json.optString("imageMin");
		this.nickName = json.optString("nickName");
		this.toNickName = json.optString("toNickName");
		this.toUserId = json.optString("toUserId");
		this.giftName = json.optString("giftName");
	}
	
	@Override
	public JSONObject toJsonObject() {
		final JSONObject json = new JSONObject();
		try {
			json.put("giftId", giftId);
			json.put("num", num);
			json.put("iosImageUrl", iosImageUrl);
			json.put("androidImageUrl", androidImageUrl);
			json.put("imageMin", imageMin);
			json.put("nickName", nickName);
			json.put("toNickName", toNickName);
			json.put("toUserId", toUserId);
			json.put("giftName", giftName);
			// Content depends on the recipient. With num 2 and giftName "rose", it is "2个rose送给群主"
			// when toUserId equals adminPlayId; otherwise, with toNickName "X", it is
			// "X,2rose送给你".
			if(toUserId.equals(adminPlayId)){
				json.put("content", num + "个" + giftName + "送给群主");
			} else {
				json.put("content", toNickName + "," + num + giftName + "送给你");
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
