/*
 * Requests the secondary song code list from compositionHandler/findSecondaryList and returns
 * "items" unparsed as a string, with needToast enabled in init.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * <ul>
 * 获取歌曲二级编码列表
 * <li><b><i>请求参数说明：</b></i></li>
 * <li>{@link FenteriaRequest#api_method} ：必填，compositionHandler/findSecondaryList</li>
 * </ul>
 * @return {@link JSONObject#optString} <code>("items")</code> <p>
 * 
 */
public final class FindSecondaryListTask extends FenteriaTask<String> {

	/**
	 * Any FenteriaRequest is accepted; this call lists no parameters beyond those of the base
	 * request.
	 */
	public FindSecondaryListTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<String> listener) {
		super(context, request, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "compositionHandler/findSecondaryList";

	}

	@Override
	protected String praseJson(JSONObject body) {
		// optString gives "" when "items" is absent, so an empty result can mean either an empty
		// list or a missing key.
		return body.optString("items");
	}

	@Override
	protected void init() {
		needToast = true;
	}

}
