/*
 * Accepts or refuses an order through "kGodOrderHandler/acceptOrRefuse" and reports a Boolean.
 * AcceptOrRefuseRequest carries the order id, the kGodId, an int type and a remark. praseJson
 * reads the reply's "items" object, and init turns needToast on.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public final class AcceptOrRefuseTask extends FenteriaTask<Boolean> {

	public AcceptOrRefuseTask(Context mContext, FenteriaRequest mRequest, OnTaskCompleteListener<Boolean> listener) {
		super(mContext, mRequest, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodOrderHandler/acceptOrRefuse";
	}

	@Override
	protected Boolean praseJson(JSONObject json) throws Throwable {
		// The result is true only when "items" exists and its "status" is exactly 1. A reply
		// without "items" gives false, and so does a missing status, because optInt then returns
		// 0; status 2 also gives false.
		JSONObject items = json.optJSONObject("items");
		if (items != null)
			return items.optInt("status") == 1;
		else
			return false;
	}

	@Override
	protected void init() {
		needToast = true;
	}

	public static final class AcceptOrRefuseRequest extends FenteriaRequest {

		public String orderId;
		public String kGodId;
		public int type;
		public String remark;
		public AcceptOrRefuseRequest(String orderId, String kGodId, int type, String remark) {
			super();
			this.orderId = orderId;
			this.kGodId = kGodId;
			this.type = type;
			this.remark = remark;
		}

	}

}
