/*
 * Pages through the newest video list at ktvBoxHandler/getNewestVideoList via LoadMoreRefreshTask
 * and produces HotVideo items. It has two constructors, one taking a context and listener and one
 * taking a LoadMoreRefreshable. The request is a plain LoadMoreRequest with no extra fields.
 */
package com.fenteria.mystyle.task.ktv_box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.ktvbox.HotVideo;
import com.obtazo.library.interfaces.LoadMoreRefreshable;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点播首页最新包间在看接口
 * 
 */
public class GetNewestVideoListTask extends LoadMoreRefreshTask<HotVideo> {

	public GetNewestVideoListTask(Context context, LoadMoreRequest request,
			OnTaskCompleteListener<ArrayList<HotVideo>> onTaskCompleteListener) {
		super(context, request, onTaskCompleteListener);
	}

	public GetNewestVideoListTask(LoadMoreRefreshable lmr, LoadMoreRequest request) {
		super(lmr, request);
	}

	/**
	 * Left empty, so no flags are set and super.init() is not called.
	 */
	@Override
	protected void init() {
	}

	@Override
	protected String getApiMethodName() {
		return "ktvBoxHandler/getNewestVideoList";
	}

	@Override
	protected ArrayList<HotVideo> praseJson(JSONObject jsObj) throws Throwable {
		ArrayList<HotVideo> data = new ArrayList<HotVideo>();
		// A missing or empty "list" gives an empty result instead of an error; each present
		// element becomes one HotVideo.
		JSONArray array = jsObj.optJSONObject("items").optJSONArray("list");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				HotVideo model = new HotVideo(array.optJSONObject(i));
				data.add(model);
			}
		}
		return data;
	}

}
