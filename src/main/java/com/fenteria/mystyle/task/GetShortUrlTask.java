/*
 * Asks the short-link service at AppConfig.shortUrlService to shorten a long URL.
 * GetShortUrlRequest carries the source key and url_long. init makes the task a GET with retries
 * enabled. parseJson hands the "url_short" string to the String callback.
 */
package com.fenteria.mystyle.task;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.image.HttpMethod;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 生成新浪短链接
 */
public final class GetShortUrlTask extends BaseResponseRequest {

	@Override
	protected String getUrl() {
		return AppConfig.shortUrlService;
	}

	protected String parseItemArray(JSONObject json) {
		// An empty string, not null, is returned when the reply lacks "url_short".
		return json.optString("url_short", "");
	};

	public GetShortUrlTask(Context context, GetShortUrlRequest request, DataCallback<String> callback) {
		super(context, request, callback);
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	@Override
	protected void init() {
		requestMode = HttpMethod.get;
		retryEnabled = true;
	}

	/**
	 * 获取新浪短链接: source 为应用的 AppKey, url_long 为需转换的长链接
	 */
	public static final class GetShortUrlRequest extends FenteriaRequest {
		public String source = "YOUR_SINA_APP_KEY";
		public String url_long;

		public GetShortUrlRequest(String url) {
			this.url_long = url;
		}
	}
}
