/*
 * Calls userHandler/findPlatformList for a player and reduces the reply to the raw "items" string,
 * or to an empty string when the call did not succeed. The constructor keeps the context so that
 * parseItemArray can show the server's error text as a toast.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;
import android.widget.Toast;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class FindPlatformListTask extends
		BaseResponseRequest<java.lang.String> {
	@SuppressWarnings("unused")
	public static final class FindPlatformListRequest extends
			FenteriaRequest {
		public String playerId;
	}

	private Context context;

	/**
	 * Keeps the items text only when "result" is exactly "success" and the text is longer than
	 * five characters. For example, "[]" has two characters, so it goes to the else branch and
	 * becomes "". An errMsg is shown only when it is longer than four characters.
	 */
	protected String parseItemArray(JSONObject json) {
		String result = json.optString("result");
		String respts = json.optString("items");
		if (result.equals("success") && respts != null && respts.length() > 5) {
		} else {
			String errMsg = json.optString("errMsg");
			if (errMsg != null && errMsg.length() > 4) {
				Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
			}
			respts = "";
		}
		return respts;
	}

	@Override
	protected String getUrl() {
		return "userHandler/findPlatformList";
	}

	public FindPlatformListTask(Context context,
			FindPlatformListRequest request, DataCallback<String> callback) {
		super(context, request, callback);
		this.context = context;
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
