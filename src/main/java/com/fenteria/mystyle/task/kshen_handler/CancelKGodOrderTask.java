/*
 * Cancels an order through "kGodOrderHandler/cancel" and reads the Boolean result from the reply's
 * items.status. The request carries the order id, the cancelling player and a remark giving the
 * reason.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 取消K神的订单
 */
public final class CancelKGodOrderTask extends FenteriaTask<Boolean> {

	public CancelKGodOrderTask(Context mContext, FenteriaRequest mRequest,
			OnTaskCompleteListener<Boolean> listener) {
		super(mContext, mRequest, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodOrderHandler/cancel";
	}

	@Override
	protected Boolean praseJson(JSONObject json) throws Throwable {
		
		// The result is true only when "items" is present and its status equals 1. A missing
		// "items" gives false, and so does a missing status, since optInt defaults to 0.
		JSONObject items = json.optJSONObject("items");
		if(items!=null)
			return items.optInt("status") == 1;
		else
			return false;
	}
	
	@Override
	protected void init() {
		// The base init runs before needToast is set, so the true value here is the final one.
		super.init();
		needToast = true;
	}
	
	public static final class CancelKGodOrderRequest extends FenteriaRequest {

		/**
		 * “orderId”:””, 订单ID
		 */
		public String orderId;
		/**
		 * “playerId”:”” 取消人
		 */
		public String playerId;
		/**
		 * 原因
		 */
		public String remark;
		
		public CancelKGodOrderRequest(String orderId, String playerId,
				String remark) {
			super();
			this.orderId = orderId;
			this.playerId = playerId;
			this.remark = remark;
		}
	}
}
