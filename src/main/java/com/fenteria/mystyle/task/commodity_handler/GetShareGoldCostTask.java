/*
 * Requests the gold cost of sharing from compositionHandler/getShareGoldCost2 and wraps the
 * "items" object in an ImShareCost. init keeps the base setup and turns on needRestart. praseJson
 * falls back to an empty ImShareCost, so the listener never receives null from this method.
 */
package com.fenteria.mystyle.task.commodity_handler;

import android.content.Context;

import com.fenteria.im.model.ImShareCost;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * get share cost goldcount
 * 
 */
public class GetShareGoldCostTask extends FenteriaTask<ImShareCost> {

	public GetShareGoldCostTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<ImShareCost> listener) {
		super(context, request, listener);
	}

	/**
	 * Has no fields of its own, so a request carries only what FenteriaRequest defines.
	 */
	public static final class GetShareGoldCostTaskRequest extends FenteriaRequest {

	}

	@Override
	protected String getApiMethodName() {
		return "compositionHandler/getShareGoldCost2";
	}

	@Override
	protected ImShareCost praseJson(JSONObject body) throws Throwable {
		JSONObject items = body.optJSONObject("items");
		// items is null when the key is missing or holds something other than a JSON object; the
		// no-argument ImShareCost is returned in that case.
		if (items != null) {
			return new ImShareCost(items);
		} else
			return new ImShareCost();
	}

	@Override
	protected void init() {
		// super.init runs first so the base setup is kept before needRestart is set.
		super.init();
		needRestart = true;// 重新开始
	}

}
