/*
 * Polls the outcome of entering a room after scanning its code, identified by a requestId. The
 * address is AppConfig.boxUrl plus player/queryEnter. The reply's "items" object goes straight to
 * BoxResultEntity, which receives null when "items" is absent or not an object.
 */
package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.BoxResultEntity;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 扫码进入包厢后轮询进入结果
 */
public final class QueryEnterTask extends FenteriaTask<BoxResultEntity> {

	public QueryEnterTask(Context context, QueryEnterRequest request,
			OnTaskCompleteListener<BoxResultEntity> listener) {
		super(context, request, listener);
	}

	@Override
	protected String getApiMethodName() {
		return AppConfig.boxUrl + "player/queryEnter";
	}

	@Override
	protected BoxResultEntity praseJson(JSONObject json) throws Throwable {
		return new BoxResultEntity(json.optJSONObject("items"));
	}

	public static final class QueryEnterRequest extends FenteriaRequest {
		/**
		 * Identifier of the enter request whose result is asked for.
		 */
		public String requestId;

		public QueryEnterRequest(String requestId) {
			super();
			this.requestId = requestId;
		}
	}
}
