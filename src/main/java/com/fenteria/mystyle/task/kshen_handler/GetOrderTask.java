/*
 * Fetches one K-god order by player id and order id from kGodOrderHandler/getOrder. As in
 * GetKGodPageTask, Gson maps the whole response into a BaseModel, here wrapping a
 * KGodOrderDetailModel. init turns on needToast without calling super.init().
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.BaseModel;
import com.fenteria.mystyle.model.kshen.KGodOrderDetailModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class GetOrderTask extends FenteriaTask<BaseModel<KGodOrderDetailModel>> {

	public GetOrderTask(Context context, GetOrderRequest request, OnTaskCompleteListener<BaseModel<KGodOrderDetailModel>> completeListener) {
		super(context, request, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodOrderHandler/getOrder";
	}

	@Override
	protected BaseModel<KGodOrderDetailModel> praseJson(JSONObject json) throws Throwable {
		Gson gson = new Gson();
		return gson.fromJson(json.toString(), new TypeToken<BaseModel<KGodOrderDetailModel>>() {
		}.getType());
	}

	/**
	 * Both ids are set by the constructor and exposed as public fields; neither is checked for
	 * null.
	 */
	public static class GetOrderRequest extends FenteriaRequest {

		public GetOrderRequest(String playerId,String orderId) {
			this.playerId = playerId;
			this.orderId  = orderId;
		}

		public String playerId, orderId;
	}

	@Override
	protected void init() {
		needToast = true;
	}

}
