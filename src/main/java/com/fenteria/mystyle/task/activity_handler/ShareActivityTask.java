/*
 * Reports a finished share to activityHandler/shareActivity. It accepts any FenteriaRequest;
 * ShareActivityRequest is the one defined alongside it. praseJson ignores the response body and
 * always returns true.
 */
package com.fenteria.mystyle.task.activity_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 手机客户端_活动_分享成功后调用的接口
 */
public final class ShareActivityTask extends FenteriaTask<Boolean> {

	/**
	 * Accepts any FenteriaRequest. The ShareActivityRequest below carries activityId and playerId.
	 */
	public ShareActivityTask(Context mContext, FenteriaRequest request,
			OnTaskCompleteListener<Boolean> taskCompleteListener) {
		super(mContext, request, taskCompleteListener);
	}

	@Override
	protected String getApiMethodName() {
		return "activityHandler/shareActivity";
	}

	/**
	 * 请求参数 activityId： 活动id playerId: 玩家uid
	 */
	public final static class ShareActivityRequest extends FenteriaRequest {

		public String activityId, playerId;

		/**
		 * activityId and playerId are stored unchanged for the request to carry.
		 */
		public ShareActivityRequest(String activityId, String playerId) {
			super();
			this.activityId = activityId;
			this.playerId = playerId;
		}
	}

	@Override
	protected Boolean praseJson(JSONObject json) throws Throwable {
		// The body is never inspected, so any response that reaches parsing yields true.
		return true;
	}

}
