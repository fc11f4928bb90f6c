/*
 * Adds an int command code and a receivers list to ChatMessage's JSON form under the keys type and
 * receivers. Receivers travel as a JSON array rendered to a string. Both overrides act only when
 * the superclass returns a non-null object.
 */
package com.fenteria.lib.chat.message;

import com.fenteria.lib.chat.util.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command to the KTV box; type is a TVBoxMessageType code.
 */
public class TVBoxMessage extends ChatMessage {

	private static final long serialVersionUID = 2262917339612043957L;

	/** 接收者 */
	protected List<String> receivers = null;

	/** TVBOX事件类型 */
	protected int type;

	public TVBoxMessage() {
		setMessageType(ChatMessageType.TVBOX_MESSAGE);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<String> getReceivers() {
		return receivers;
	}

	public void setReceivers(List<String> receivers) {
		this.receivers = receivers;
	}

	@Override
	public JSONObject fromJsonObject(JSONObject jsonObject) {
		jsonObject = super.fromJsonObject(jsonObject);
		if (jsonObject != null) {
			// An absent type reads as 0, which matches no TVBoxMessageType code, since those run
			// from 1 to 6.
			type = jsonObject.optInt("type", 0);
			try {
				if (jsonObject.has("receivers")) {
					receivers = JsonUtils.toStringList(new JSONArray(jsonObject.getString("receivers")));
				}
			} catch (JSONException e) {
				// If the receivers string is malformed, the stack trace is printed and receivers
				// keeps its previous value; type has already been read.
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = super.toJsonObject();
		if (jsonObject != null) {
			jsonObject.put("type", type);
			if (receivers != null)
				jsonObject.put("receivers", new JSONArray(receivers).toString());
		}
		return jsonObject;
	}
}
