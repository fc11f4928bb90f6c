/*
 * Looks up one group by player id and guid at groupHandler/getGroupInfoByGuid and returns it as an
 * ImGroup. init enables retries. parseJson forwards to parseItemArray, which builds the group from
 * the reply's items object.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class GetGroupInfoByGuidTask extends BaseResponseRequest {

	public static final class GetGroupInfoByGuidRequest extends FenteriaRequest {

		public String playerId;
		public String guid;

		public GetGroupInfoByGuidRequest(String playerId, String guid) {
			this.playerId = playerId;
			this.guid = guid;
		}
	}

	public GetGroupInfoByGuidTask(Context cxt, GetGroupInfoByGuidRequest request, DataCallback<ImGroup> callback) {
		super(cxt, request, callback);
	}

	@Override
	protected void init() {
		retryEnabled = true;
	}

	@Override
	protected String getUrl() {
		return "groupHandler/getGroupInfoByGuid";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	protected ImGroup parseItemArray(JSONObject json) {
		ImGroup imGroup = null;
		// When items is absent, an ImGroup from the no-argument constructor is returned, so this
		// parser never returns null.
		if (json.optJSONObject("items") == null) {
			imGroup = new ImGroup();
		} else {
			imGroup = new ImGroup(json.optJSONObject("items"));
		}
		return imGroup;
	}
}
