/*
 * Fetches the system configuration with a GET from AppConfig.systemConfigUrl and returns the
 * minimum supported Android version from its "items" object. getApiMethodName logs and returns the
 * full address instead of a handler path, and init sets GET and needRestart.
 */
package com.fenteria.mystyle.task.commodity_handler;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;
import android.util.Log;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.common.Constants;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.HttpManger;

import org.json.JSONObject;

/**
 * 获取android版本
 */
public class SystemTask extends FenteriaTask<Integer> {

	public SystemTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<Integer> listener) {
		super(context, request, listener);
	}

	@Override
	protected String getApiMethodName() {
		// The address is logged at error level every time getApiMethodName is called.
		Log.e("systemversionurl",AppConfig.systemConfigUrl);
		return AppConfig.systemConfigUrl;
	}

	/**
	 * 解析结果，返回最低支持的 Android 版本
	 */
	@Override
	protected Integer praseJson(JSONObject body) {
		// A missing or non-numeric minAndroidVersion inside items yields 0.
		return body.optJSONObject("items").optInt("minAndroidVersion");
	}

	@Override
	protected void init() {
		needRestart = true;
		// The request goes out as a GET to the full URL returned by getApiMethodName.
		method_type=HttpManger.MethodType.get;
	}
}
