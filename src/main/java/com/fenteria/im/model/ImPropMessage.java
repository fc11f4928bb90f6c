/*
 * Represents a prop handed out in chat as a ChatMessage with a JSON body, built from values, from
 * a received ChatMessage, or from a JSONObject. toJsonObject always writes body as a fixed "gives
 * everyone one" phrase plus name, ignoring the body field.
 */
package com.fenteria.im.model;

import com.fenteria.lib.chat.message.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ImPropMessage extends ChatMessage {

	private static final long serialVersionUID = 429349776015038795L;

	public String body;
	public String name;
	/**
	 * num is kept as a string, unlike the int count in ImGiftMessage.
	 */
	public String num;
	public String resource;
	public String tag;
	
	public ImPropMessage(String name, String num, String resource, String tag){
		this.num = num;
		this.resource = resource;
		this.name = name;
		this.tag = tag;
	}
	
	public ImPropMessage(final ChatMessage m){
		JSONObject json;
		try {
			// Body parsing comes first, so invalid JSON also skips copying the header fields.
			json = new JSONObject(m.getBody());
			this.id = m.getId();
			this.mediaInfo = m.getMediaInfo();
			this.createTime = m.getCreateTime();
			this.fromUserId = m.getFromUserId();
			this.fromUserHeadImgPath = m.getFromUserHeadImgPath();
			this.fromUserNickName = m.getFromUserNickName();
			this.messageType = m.getMessageType();
			this.body = json.optString("body");
			this.name = json.optString("name");
			this.num = json.optString("num");
			this.resource = json.optString("resource");
			this.tag = json.optString("tag");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ImPropMessage(final JSONObject json){
		this.body = json.optString("body");
		this.name = json.optString("name");
		this.num = json.optString("num");
		this.resource = json.optString("resource");
		this.tag = json.optString("tag");
	}
	
	@Override
	public JSONObject toJsonObject() {
		final JSONObject json = new JSONObject();
		try {
			// A name of "rose" gives the body "赠送给大家一个rose".
			json.put("body", "赠送给大家一个" + name);
			json.put("name", name);
			json.put("num", num);
			json.put("resource", resource);
			json.put("tag", tag);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
