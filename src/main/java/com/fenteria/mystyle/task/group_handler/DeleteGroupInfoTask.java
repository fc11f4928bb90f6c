/*
 * Sends a player uid and a group uid to groupHandler/deleteGroupInfo. init turns on the base-class
 * progress and retry flags before the call. parseJson forwards to parseItemArray, which returns
 * true without reading the reply.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public class DeleteGroupInfoTask extends BaseResponseRequest {

	public static final class DeleteGroupInfoRequest extends FenteriaRequest {

		public String playeruid;
		public String groupuid;

		public DeleteGroupInfoRequest(String playeruid, String groupuid) {
			this.playeruid = playeruid;
			this.groupuid = groupuid;
		}

	}

	public DeleteGroupInfoTask(Context cxt, DeleteGroupInfoRequest request, DataCallback<Boolean> callback) {
		super(cxt, request, callback);
	}

	@Override
	protected void init() {
		showProgress = true;
		retryEnabled = true;
	}

	@Override
	protected String getUrl() {
		return "groupHandler/deleteGroupInfo";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	protected Boolean parseItemArray(JSONObject json) {
		// The reply body is not inspected, and true is the only value this returns.
		return true;
	}

}
