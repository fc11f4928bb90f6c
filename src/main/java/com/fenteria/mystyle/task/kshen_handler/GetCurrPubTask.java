/*
 * Fetches the player's own current publication from "kGodHandler/getCurrPub" and returns it as a
 * KGodPubOrder built from items.order. init sets both needToast and needLast after super.init().
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.kshen.KGodPubOrder;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获取当前玩家的个人发布
 */
public class GetCurrPubTask extends FenteriaTask<KGodPubOrder> {

	public GetCurrPubTask(Context mContext, FenteriaRequest mRequest, OnTaskCompleteListener<KGodPubOrder> listener) {
		super(mContext, mRequest, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getCurrPub";
	}

	@Override
	protected KGodPubOrder praseJson(JSONObject jsonObject) throws Throwable {
		JSONObject items = jsonObject.optJSONObject("items");
		// Without "items" the result is null. With "items" present, the model is built even if
		// "order" is absent, and then it receives null.
		if (items != null) {
			return new KGodPubOrder(items.optJSONObject("order"));
		}
		return null;
	}

	@Override
	protected void init() {
		super.init();
		this.needToast = true;
		// needLast is inherited, and among these tasks only this one sets it.
		this.needLast = true;
	}

	public static class GetCurrPubRequest extends FenteriaRequest {
		public String playerId;

		public GetCurrPubRequest(String playerId) {
			super();
			this.playerId = playerId;
		}
	}

}
