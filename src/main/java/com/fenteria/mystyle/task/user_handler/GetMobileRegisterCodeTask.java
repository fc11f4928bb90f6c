/*
 * Asks userHandler/getMobileRegisterCode to send a registration code to the given account name.
 * The reply's items.status decides the outcome: parseItemArray returns true on success or throws a
 * RuntimeException that carries a user-facing message. init sets showProgress.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class GetMobileRegisterCodeTask extends
		BaseResponseRequest<Boolean> {

	public static final class GetMobileRegisterCodeRequest
			extends FenteriaRequest {
		public String accountName;

		public GetMobileRegisterCodeRequest(String accountName) {
			this.accountName = accountName;
		}
	}

	/**
	 * Status 21, 24, 26 and 27 each map to a fixed message, and any other non-zero status throws
	 * with an empty message. A missing status reads as 0 through optInt and so counts as success.
	 */
	protected Boolean parseItemArray(JSONObject json) {

		json = json.optJSONObject("items");
		int status = json.optInt("status");
		if (status == 0) {
			return true;
		} else {
			String msg = "";
			if (status == 21) {
				msg = "获取校验码失败";
			} else if (status == 24) {
				msg = "请输入手机号码";
			} else if (status == 26) {
				msg = "手机号码已注册";
			} else if (status == 27) {
				msg = "请输入正确的机号码";
			}
			throw new RuntimeException(msg);
		}
	}

	@Override
	protected String getUrl() {
		return "userHandler/getMobileRegisterCode";
	}

	public GetMobileRegisterCodeTask(Context context,
			GetMobileRegisterCodeRequest request, DataCallback<Boolean> callback) {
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
