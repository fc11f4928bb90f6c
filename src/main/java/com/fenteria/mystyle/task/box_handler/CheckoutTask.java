package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 点歌系统中用户刚开始进入 属于checkin 其他什么都不做就是退出时候call checkout
 */
public class CheckoutTask extends BaseResponseRequest {

	public CheckoutTask(Context context, CheckoutTask$CheckoutRequest request,
			DataCallback<Boolean> callback) {
		super(context, request, callback);
	}

	/**
	 * Always true; items is never read, so only reaching parsing matters.
	 */
	protected Boolean parseItemArray(JSONObject jItems) {
		return true;
	}
	
	@Override
	protected String getUrl() {
		return AppConfig.boxUrl + "player/checkout";
	}

	@Override
	protected Serializable parseResult(JSONObject jItems) {
		return parseItemArray(jItems);
	}

	@Override
	protected void prepare() {
		super.prepare();
		// Set after super.prepare() so the base defaults cannot replace it.
		showProgress = true;
	}
}
