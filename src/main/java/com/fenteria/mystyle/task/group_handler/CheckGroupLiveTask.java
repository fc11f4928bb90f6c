/*
 * Queries groupHandler/checkGroupLive for one group id and maps the reply's items object into a
 * GroupLiveCheck with Gson. parseJson forwards to parseItemArray, which writes the items object
 * back to text and deserialises it against the type supplied by CheckGroupLiveTypeToken.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.google.gson.Gson;
import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.GroupLiveCheck;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public class CheckGroupLiveTask extends BaseResponseRequest {

	public CheckGroupLiveTask(Context cxt, FenteriaRequest request, DataCallback callback) {
		super(cxt, request, callback);
	}

	@Override
	protected String getUrl() {
		return "groupHandler/checkGroupLive";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	protected GroupLiveCheck parseItemArray(JSONObject json) {
		JSONObject object = json.optJSONObject("items");
		Gson gson = new Gson();
		// The text round trip is needed because Gson reads JSON text, not an org.json object.
		String itemsText = object.toString();
		return gson.fromJson(itemsText, new CheckGroupLiveTypeToken(this).getType());
	}

	public static final class CheckGroupLiveTaskRequest extends FenteriaRequest {

		public String groupid;

		public CheckGroupLiveTaskRequest(String groupid) {
			this.groupid = groupid;
		}

	}

}
