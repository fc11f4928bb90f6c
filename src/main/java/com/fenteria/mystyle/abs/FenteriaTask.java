/*
 * Base for network tasks that post requests to AppConfig.gatewayUrl and turn JSON replies into
 * results. handleResponse passes a successful reply to praseJson. Otherwise it branches on
 * errorCode: expired session, forced exit, or a failure reported through failed, and returns null
 * in each error branch.
 */
package com.fenteria.mystyle.abs;

import com.fenteria.mystyle.config.AppConfig;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.abs.AbsTask;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.MainHandlerUtil;
import com.obtazo.library.util.ToastUtil;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class FenteriaTask<T extends Serializable> extends
		AbsTask<T> {
	public FenteriaTask(Context context, FenteriaRequest request, OnTaskCompleteListener<T> completeListener) {
		super(context, request, completeListener);
		// The progress indicator sits just below the title bar.
		progressY = (int) MApplication.getInstance().getResources()
				.getDimension(R.dimen.title_height_without_status_bar);
	}
	
	public FenteriaTask(Context context, FenteriaRequest request) {
		this(context, request, null);
	}

	@Override
	protected T handleResponse(String response) throws Throwable {
		JSONObject jsonObject = new JSONObject(response);
		// optString yields "" for a missing key, so an absent result or url_short simply counts as
		// not successful.
		if (jsonObject.optString("result").equals("success")
				|| jsonObject.optString("url_short").length() > 0) {
			// 请求成功，或返回了url_short
			return praseJson(jsonObject);
		} else {
			// A missing errorCode reads as 0 and lands in the final branch, failed(errMsg, 0).
			final int errCode = jsonObject.optInt("errorCode");
			final String errMsg = jsonObject.optString("errMsg");
			Log.i("nero", this.getClass().getSimpleName() + ":" + errCode + ":"
					+ errMsg);
			// With an Activity context the user sees the server message and is sent to log in
			// again; otherwise the app logs out of IM and broadcasts action_user_logout with a
			// fixed message.
			if (errCode == 116) {// 服务器返回过期，重登
				cancel();
				Context context = getContext();
				if (context != null && context instanceof Activity) {
					ToastUtil.showErrorToast(errMsg);
					MApplication.getInstance().relogin();
				} else {
					MApplication.getInstance().imLogout();
					Intent intent = new Intent("action_user_logout");
					intent.putExtra("message", "账号过期，请重新登录");
					MApplication.getInstance().sendBroadcast(intent);
				}
			} else if (errCode == 41 || errCode == 42 || errCode == 61) {
				// The dialog and cancel are posted through MainHandlerUtil; cancel runs even when
				// the context is not an Activity and no dialog shows.
				MainHandlerUtil.post(new Runnable() {

					@Override
					public void run() {
						Context context = getContext();
						if (context instanceof Activity) {
							Util.showForceExitDialog(errMsg, "确定",
									(Activity) context);
						}
						cancel();
					}
				});
			} else if (errCode > 100) {
				failed("数据异常:" + errCode, errCode);
			} else {
				failed(errMsg, errCode);
			}
		}
		return null;
	}

	@Override
	protected String getRequesturl() {
		return AppConfig.gatewayUrl;
	}
}
