/*
 * Marks an order finished through "kGodOrderHandler/finished" and reads the Boolean result from
 * items.status. FinsihKGodOrderRequest supplies the order id and player id. init turns needToast
 * on without calling super.init().
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 完成K神的订单
 */
public final class FinishKGodOrderTask extends FenteriaTask<Boolean> {

	/**
	 * Accepts any FenteriaRequest. FinsihKGodOrderRequest below holds orderId and playerId for this
	 * call.
	 */
	public FinishKGodOrderTask(Context mContext, FenteriaRequest mRequest,
			OnTaskCompleteListener<Boolean> listener) {
		super(mContext, mRequest, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodOrderHandler/finished";
	}

	@Override
	protected Boolean praseJson(JSONObject json) throws Throwable {
		// For example, {"items":{"status":0}} gives false, and so does a reply with no "items";
		// only a status of 1 gives true.
		JSONObject items = json.optJSONObject("items");
		if(items!=null)
			return items.optInt("status") == 1;
		else
			return false;
	}
	
	@Override
	protected void init() {
		needToast = true;
	}
	
	public static final class FinsihKGodOrderRequest extends FenteriaRequest {

		/**
		 * 订单ID
		 */
		public String orderId;
		/**
		 * 玩家ID
		 */
		public String playerId;

		public FinsihKGodOrderRequest(String orderId,
				String playerId) {
			super();
			this.orderId = orderId;
			this.playerId = playerId;
		}
		
		
	}

	
}
