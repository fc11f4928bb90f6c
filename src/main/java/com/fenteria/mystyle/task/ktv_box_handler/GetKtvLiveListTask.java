/*
 * Fetches the live list from groupHandler/getKtvLiveList through LoadMoreRefreshTask, which fixes
 * the result type to ArrayList<HotLiveModel>. The task can be built with a context and a
 * completion listener, or with a LoadMoreRefreshable and a request. Parsing is the same items.list
 * to HotLiveModel mapping that GetKtvHotLiveListTask uses.
 */
package com.fenteria.mystyle.task.ktv_box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.ktvbox.HotLiveModel;
import com.obtazo.library.interfaces.LoadMoreRefreshable;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取直播列表接口
 * */
public final class GetKtvLiveListTask extends LoadMoreRefreshTask<HotLiveModel> {

	public GetKtvLiveListTask(Context context, LoadMoreRequest request,
			OnTaskCompleteListener<ArrayList<HotLiveModel>> onTaskCompleteListener) {
		super(context, request, onTaskCompleteListener);
	}

	/**
	 * Builds the task around a LoadMoreRefreshable instead of a context and listener;
	 * LoadMoreRefreshTask decides how results reach it.
	 */
	public GetKtvLiveListTask(LoadMoreRefreshable lmr, LoadMoreRequest request) {
		super(lmr, request);
	}

	/**
	 * Empty body, so this task sets no extra flags and does not call super.init().
	 */
	@Override
	protected void init() {
	}

	@Override
	protected String getApiMethodName() {
		return "groupHandler/getKtvLiveList";
	}

	@Override
	protected ArrayList<HotLiveModel> praseJson(JSONObject jsObj) throws Throwable {
		ArrayList<HotLiveModel> data = new ArrayList<HotLiveModel>();
		JSONArray array = jsObj.optJSONObject("items").optJSONArray("list");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				HotLiveModel model = new HotLiveModel(array.optJSONObject(i));
				data.add(model);
			}
		}
		return data;
	}

}
