/*
 * Fetches one group by a player uid and a group uid through
 * groupHandler/getGroupInfoByUIDAndPlayerUID and returns it as an ImGroup. init enables retries.
 * parseJson passes the reply to parseItemArray, which builds the ImGroup from the items object.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class GetGroupInfoByUIDAndPlayerUIDTask extends BaseResponseRequest {

	public static final class GetGroupInfoByUIDAndPlayerUIDRequest extends FenteriaRequest {

		/** 用户uid */
		public String playeruid;
		/** 群uid */
		public String groupuid;

		public GetGroupInfoByUIDAndPlayerUIDRequest(String playeruid, String groupuid) {
			this.playeruid = playeruid;
			this.groupuid = groupuid;
		}
	}

	public GetGroupInfoByUIDAndPlayerUIDTask(Context cxt, GetGroupInfoByUIDAndPlayerUIDRequest request,
			DataCallback<ImGroup> callback) {
		super(cxt, request, callback);
	}

	@Override
	protected void init() {
		retryEnabled = true;
	}

	@Override
	protected String getUrl() {
		return "groupHandler/getGroupInfoByUIDAndPlayerUID";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	protected ImGroup parseItemArray(JSONObject json) {
		ImGroup imGroup = null;
		// A missing items object gives an ImGroup from the no-argument constructor instead of
		// null; optJSONObject is called twice, once to test and once to read.
		if (json.optJSONObject("items") == null) {
			imGroup = new ImGroup();
		} else {
			imGroup = new ImGroup(json.optJSONObject("items"));
		}
		return imGroup;
	}
}
