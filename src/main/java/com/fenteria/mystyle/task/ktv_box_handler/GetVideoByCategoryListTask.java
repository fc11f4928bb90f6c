/*
 * Lists the videos of one category from ktvBoxHandler/getVideoByCategoryList, with load-more
 * paging. GetVideoByCategoryListRequest adds categoryId to the LoadMoreRequest fields. Both
 * constructors require that subclass, so callers cannot pass a plain LoadMoreRequest here. Results
 * are the items.list elements, converted to HotVideo objects.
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
 * 获取MTV列表根据分类ID接口
 * 
 */
public class GetVideoByCategoryListTask extends LoadMoreRefreshTask<HotVideo> {
	
	/**
	 * categoryId is set in the constructor but stays public, so it can be changed before the task
	 * runs; paging fields are inherited from LoadMoreRequest.
	 */
	public static class GetVideoByCategoryListRequest extends LoadMoreRequest {
		public String categoryId;

		public GetVideoByCategoryListRequest(String categoryId) {
			super();
			this.categoryId = categoryId;
		}
	}

	public GetVideoByCategoryListTask(Context context, GetVideoByCategoryListRequest request,
			OnTaskCompleteListener<ArrayList<HotVideo>> onTaskCompleteListener) {
		super(context, request, onTaskCompleteListener);
	}

	public GetVideoByCategoryListTask(LoadMoreRefreshable lmr, GetVideoByCategoryListRequest request) {
		super(lmr, request);
	}

	@Override
	protected void init() {
	}

	@Override
	protected String getApiMethodName() {
		return "ktvBoxHandler/getVideoByCategoryList";
	}

	@Override
	protected ArrayList<HotVideo> praseJson(JSONObject jsObj) throws Throwable {
		ArrayList<HotVideo> data = new ArrayList<HotVideo>();
		// Each array element becomes one HotVideo, in order. With no "list" array, the result is
		// an empty list.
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
