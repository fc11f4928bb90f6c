/*
 * Requests a mobile verification code from userHandler/getMobileResetCode and turns the response's
 * "items.status" into a Boolean. A status of 0 yields true, and any other status ends parsing with
 * a RuntimeException whose message explains the failure.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class MobileRegisterCodeTask extends BaseResponseRequest {

	public MobileRegisterCodeTask(Context context, GetMobileRegisterCodeTask.GetMobileRegisterCodeRequest request, DataCallback<Boolean> dataCallBack) {
		super(context, request, dataCallBack);
	}

	@Override
	protected void init() {
		showProgress = true;
	}

	protected Boolean parseItemArray(JSONObject jsonObject) {
		JSONObject jsonItem = jsonObject.optJSONObject("items");
		int status = jsonItem.optInt("status");
		String msg = "";
		// Non-zero statuses never return: 21, 24, 25 and 27 each pick their own message, and any
		// other value throws with an empty message.
		if (status == 0) return true;
		else if (status == 21) msg = "获取校验码失败";
		else if (status == 24) msg = "请输入手机号码";
		else if (status == 25) msg = "手机号码没有注册";
		else if (status == 27) msg = "请输入正确的机号码";
		throw new RuntimeException(msg);
	}

	@Override
	protected String getUrl() {
		return "userHandler/getMobileResetCode";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

}
