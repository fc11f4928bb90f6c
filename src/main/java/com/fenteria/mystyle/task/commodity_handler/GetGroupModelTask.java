/*
 * Fetches a template file with a plain GET and returns the raw "items" value as a string. Unlike
 * the handler tasks, the address is built from AppConfig.mediaBaseUrl, not from a handler path.
 * getApiMethodName supplies the full address, init switches the request to GET and sets
 * needRestart, and praseJson reduces the response body to its "items" text.
 */
package com.fenteria.mystyle.task.commodity_handler;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.common.Constants;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.HttpManger;

import org.json.JSONObject;

/**
 * <ul>
 * 获取编队模板 <br>
 * 直接以 GET 获取模板文件
 * <li><b><i>请求地址：</b></i></li>
 * <li>{@link Constants#lrcurl} + mystyle/temp/temp.json</li>
 * </ul>
 * @return {@link JSONObject#optString} <code>("items")</code> <p>
 * 
 */
public final class GetGroupModelTask extends FenteriaTask<String> {

	public GetGroupModelTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<String> listener) {
		super(context, request, listener);
	}

	@Override
	protected String getApiMethodName() {
		// The concatenation adds no separator, so mediaBaseUrl must end with a slash for the path
		// to join correctly.
		return AppConfig.mediaBaseUrl+"mystyle/temp/temp.json";
	}

	@Override
	protected String praseJson(JSONObject body) {
		// optString yields an empty string when "items" is missing, and returns an array or object
		// under "items" as its JSON text.
		return body.optString("items");
	}

	@Override
	protected void init() {
		needRestart = true;
		// Setting method_type to GET makes this a plain file fetch rather than a handler call.
		method_type=HttpManger.MethodType.get;
	}
}
