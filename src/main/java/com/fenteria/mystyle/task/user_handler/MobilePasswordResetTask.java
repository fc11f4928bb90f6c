/*
 * Sends a phone-number password reset to userHandler/mobilePasswordReset and, on success, returns
 * the signed-in user. needToast is turned on in init. praseJson reads "items". Status 1 builds a
 * UserInfo from "playerMessages" and attaches the session key. Any other status throws a
 * RuntimeException carrying a message chosen by status code.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.KGodModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 手机配置密码后修改密码
 * 
 */
public final class MobilePasswordResetTask extends FenteriaTask<UserInfo> {

	public static final class PasswordResetRequest extends FenteriaRequest {
		public int version = MApplication.VERSION_CODE;;

		/**
		 * Fixed at 1 for every request from this class.
		 */
		public int device = 1;

		/** 手机号 */
		public String accountName;

		/** 密码 */
		public String password;

		/** 手机验证码 */
		public String sign;

		/** 登录设备 */
		public String logonDevice;

	}

	public MobilePasswordResetTask(Context context, PasswordResetRequest request, OnTaskCompleteListener<UserInfo> listener) {
		super(context, request, listener);
	}

	@Override
	protected void init() {
		needToast = true;
	}

	@Override
	protected String getApiMethodName() {
		return "userHandler/mobilePasswordReset";
	}

	@Override
	protected UserInfo praseJson(JSONObject jsondata) {
		JSONObject obj = jsondata.optJSONObject("items");
		int status = obj.optInt("status");
		if (status == 1) {
			UserInfo vo = new UserInfo(obj.optJSONObject("playerMessages"));
			// A KGodModel is attached only when the user is flagged as such and "kgod" is present
			// and is an object.
			if(vo.isKGod && obj.has("kgod") && obj.optJSONObject("kgod") != null){
				vo.kgod = new KGodModel(obj.optJSONObject("kgod"));
			}
			vo.sessionkey = obj.optString("playerKey");
			return vo;
		} else {
			// Statuses outside 0, 2, 3 and 4 keep this empty string, so the exception carries no
			// message.
			String errorstr = "";
			if (status == 0) {
				errorstr = "手机号不存在请注册";
			} else if (status == 2) {
				errorstr = "验证码错误";
			} else if (status == 3) {
				errorstr = "验证码已经过期";
			} else if (status == 4) {
				errorstr = "参数有误";
			}
			throw new RuntimeException(errorstr);
		}

	}
}
