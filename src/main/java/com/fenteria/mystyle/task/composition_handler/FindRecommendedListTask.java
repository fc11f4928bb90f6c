/*
 * Requests the recommended composition list from compositionHandler/findRecommendedList and
 * returns the "items" value as raw text for the caller to parse. init turns on both needToast and
 * needLast for this task.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * <ul>
 * 获取推荐作品列表
 * <li><b><i>请求参数说明：</b></i></li>
 * <li>{@link FenteriaRequest#api_method} ：必填，compositionHandler/findRecommendedList</li>
 * </ul>
 * @return {@link JSONObject#optString} <code>("items")</code> <p>
 * 
 */
public final class FindRecommendedListTask extends
		FenteriaTask<String> {

	public FindRecommendedListTask(Context context,
                                   FenteriaRequest request, OnTaskCompleteListener<String> listener) {
		super(context, request, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "compositionHandler/findRecommendedList";
	}

	@Override
	protected String praseJson(JSONObject body)
			throws Throwable {
		// An array under "items" comes back as its JSON text, and a missing key comes back as an
		// empty string.
		return body.optString("items");
	}

	@Override
	protected void init() {
		needToast=true;
		// needLast is set only in this task among these files, alongside needToast.
		needLast = true;
	}

}
