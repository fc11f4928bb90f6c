/*
 * Asks advertisementHandler/getByRedirectCode for the pop-up advertisement. It reads the
 * response's items object into a GetByRedirectCodeResult with the image address, the redirect code
 * and the redirect target. The constructor passes a null request to FenteriaTask.
 */
package com.fenteria.mystyle.task.advertisement_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取弹出广告：图片及点击后的跳转(redirectCode 决定 redirectUrl 是网址、用户、群还是作品)
 */
public final class GetByRedirectCodeTask extends FenteriaTask<GetByRedirectCodeTask.GetByRedirectCodeResult> {

	public GetByRedirectCodeTask(Context context, OnTaskCompleteListener<GetByRedirectCodeResult> listener) {
		super(context, null, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "advertisementHandler/getByRedirectCode";
	}

	@Override
	protected GetByRedirectCodeResult praseJson(JSONObject json) throws Throwable {
		JSONObject items = json.optJSONObject("items");
		// Without items the listener receives null, not an empty result, so callers must check
		// before reading imgUrl.
		if (items == null)
			return null;
		GetByRedirectCodeResult result = new GetByRedirectCodeResult();
		result.imgUrl = items.optString("imgUrl");
		// redirectCode is 0 when missing. The two string fields become "".
		result.redirectCode = items.optInt("redirectCode");
		result.redirectUrl = items.optString("redirectUrl");
		return result;
	}

	public static final class GetByRedirectCodeResult implements Serializable {
		private static final long serialVersionUID = 1L;
		public String imgUrl;
		public int redirectCode;
		public String redirectUrl;
	}
}
