/*
 * Calls socialHandler/findRegistered with a login token, type, channel, device and uid, and turns
 * the reply into a UserInfo for a registered account. parseJson passes the reply to
 * parseItemArray, which reads everything from the "items" object; init sets showProgress.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;
import android.util.Log;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.UserInfo;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class FindRegisteredTask extends
		BaseResponseRequest<UserInfo> {

	@SuppressWarnings("unused")
	public static final class FindRegisteredRequest extends
			FenteriaRequest {
		public String access_token;
		public int type;
		public String channel;
		public String logonDevice;
		public String uid;
	}

	/**
	 * A status of "-1" yields null and only a debug log. Any other status, including an absent one
	 * read as "", builds a UserInfo from "playerMessages", copies "playerKey" into sessionkey and
	 * copies the status string into status. Callers therefore get null in the "-1" case.
	 */
	protected UserInfo parseItemArray(JSONObject json) {
		UserInfo userinfo = null;
		JSONObject items = json.optJSONObject("items");
		String status = items.optString("status");
		if (!status.equals("-1")) {
			userinfo = new UserInfo(items.optJSONObject("playerMessages"));
			userinfo.sessionkey = items.optString("playerKey");
			userinfo.status = status;
		} else {
			Log.d("findregister parseJson", "获取不到平台信息");
		}
		return userinfo;
	}

	@Override
	protected String getUrl() {
		return "socialHandler/findRegistered";
	}

	public FindRegisteredTask(Context context, FindRegisteredRequest request,
			DataCallback<UserInfo> callback) {
		super(context, request, callback);
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}

	@Override
	protected void init() {
		showProgress = true;
	}
}
