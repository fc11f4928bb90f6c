/*
 * Fetches a K-god account balance by giving the FenteriaTask base the endpoint name
 * kGodHandler/getKGodBalance and a parser that turns the response's items object into a
 * BalanceModel. The nested request class carries only the player id.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.kshen.BalanceModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 
 * 类描述：获取K神账户信息
 */
public final class GetKGodBalanceTask extends FenteriaTask<BalanceModel> {

	public GetKGodBalanceTask(Context context, FenteriaRequest request, OnTaskCompleteListener<BalanceModel> completeListener) {
		super(context, request, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getKGodBalance";
	}

	@Override
	protected BalanceModel praseJson(JSONObject json) throws Throwable {
		BalanceModel balance = null;
		JSONObject items = json.optJSONObject("items");
		if (items != null) {
			balance = new BalanceModel(items);
		} else {
			balance = new BalanceModel();
		}
		return balance;
	}

	/**
	 * Holds only the playerId given to the constructor; nothing here checks it for null or empty.
	 */
	public static final class GetKGodBalanceRequest extends FenteriaRequest {
		public GetKGodBalanceRequest(String playerId) {
			this.playerId = playerId;
		}

		public String playerId;
	}

}
