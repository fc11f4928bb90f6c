/*
 * Loads a K-god's page details for a given player and K-god id. Unlike the hand-written parsers
 * elsewhere, praseJson maps the entire response through Gson into a BaseModel wrapping a
 * KGodDetailModel. init keeps the base initialisation and then switches on the inherited needToast
 * flag.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.BaseModel;
import com.fenteria.mystyle.model.kshen.KGodDetailModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 
 * 类描述：获取K神页面信息
 */
public class GetKGodPageTask extends FenteriaTask<BaseModel<KGodDetailModel>> {

	public GetKGodPageTask(Context context, GetKGodPageRequest request, OnTaskCompleteListener<BaseModel<KGodDetailModel>> completeListener) {
		super(context, request, completeListener);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/getKGodPage";
	}

	@Override
	protected BaseModel<KGodDetailModel> praseJson(JSONObject json) throws Throwable {
		// The whole response is re-serialised with toString and handed to Gson, so BaseModel's
		// fields must match the top-level JSON and not just items. The anonymous TypeToken
		// subclass keeps the generic argument KGodDetailModel available at runtime; a raw
		// BaseModel.class would lose it.
		Gson gson = new Gson();
		return gson.fromJson(json.toString(), new TypeToken<BaseModel<KGodDetailModel>>() {
		}.getType());

	}

	public static class GetKGodPageRequest extends FenteriaRequest {

		public GetKGodPageRequest(String playerId, String kGodId) {
			this.playerId = playerId;
			this.kGodId = kGodId;
		}

		/**
		 * Both ids are public and set once by the constructor.
		 */
		public String playerId, kGodId;
	}

	@Override
	protected void init() {
		// This override calls super.init() first, unlike most other tasks in this package, so any
		// base defaults are applied before needToast is set.
		super.init();
		needToast = true;
	}

}
