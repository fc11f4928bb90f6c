/*
 * Loads the virtual commodity list and passes the raw "items" value to the callback as a string,
 * with a progress indicator shown.
 */
package com.fenteria.mystyle.task.commodity_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取虚拟商品列表
 */
public final class GetVirtualCommodityListTask extends BaseResponseRequest {

	public GetVirtualCommodityListTask(Context context,
			DataCallback<String> callback) {
		// The request bean is null, so this call sends no parameters of its own.
		super(context, null, callback);
	}

	@Override
	protected void init() {
		showProgress = true;
	}

	@Override
	protected String getUrl() {
		return "commodityHandler/getVirtualCommodityList";
	}

	protected String parseItemArray(JSONObject json) {
		// Yields "" when "items" is missing, and the JSON text when it is an object or array.
		return json.optString("items");
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}

}
