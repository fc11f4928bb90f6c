/*
 * Asks the userHandler/getUserGoods endpoint for a count and returns it as an Integer read from
 * the "items" field. The caller supplies a KissCountRequet carrying playerId, which is handed to
 * the FenteriaTask base together with the listener.
 */
package com.fenteria.mystyle.task.commodity_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * <ul>
 * 获取用户对指定玩家亲吻的次数
 * <li><b><i>请求参数说明：</b></i></li>
 * <li>{@link FenteriaRequest#api_method} ：必填，userHandler/getUserGoods</li>
 * <li>{@link KissCountRequet#playerId} ：必填，玩家ID</li>
 * </ul>
 * @return {@link JSONObject#optInt} <code>("items")</code> <p>
 * 
 */
public final class GetKissCountTask extends FenteriaTask<Integer> {

	/**
	 * The constructor narrows the request type to KissCountRequet, so callers must build one and
	 * set playerId themselves.
	 */
	public GetKissCountTask(Context context, KissCountRequet request,
			OnTaskCompleteListener<Integer> listener) {
		super(context, request, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "userHandler/getUserGoods";
	}

	@Override
	protected Integer praseJson(JSONObject body) throws Throwable {
		// optInt returns 0 when "items" is missing or not numeric, so a failed read and a real
		// count of zero look the same; a numeric string such as "3" becomes 3.
		return body.optInt("items");
	}

	public static final class KissCountRequet extends FenteriaRequest {
		/**
		 * 玩家ID
		 */
		public String playerId;
	}
}
