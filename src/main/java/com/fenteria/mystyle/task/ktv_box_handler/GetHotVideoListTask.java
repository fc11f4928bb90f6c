/*
 * Requests the hot video list from ktvBoxHandler/getHotVideoList, using any LoadMoreRequest for
 * paging, and turns each element of items.list into a HotVideo. No request fields are added and
 * init is not overridden, so all other behaviour comes from FenteriaTask.
 */
package com.fenteria.mystyle.task.ktv_box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.ktvbox.HotVideo;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点播视频大首页接口
 */
public class GetHotVideoListTask extends FenteriaTask<ArrayList<HotVideo>> {

	public GetHotVideoListTask(Context context, LoadMoreRequest request,
			OnTaskCompleteListener<ArrayList<HotVideo>> onTaskCompleteListener) {
		super(context, request, onTaskCompleteListener);
	}

	@Override
	protected String getApiMethodName() {
		return "ktvBoxHandler/getHotVideoList";
	}

	@Override
	protected ArrayList<HotVideo> praseJson(JSONObject jsObj) throws Throwable {
		ArrayList<HotVideo> data = new ArrayList<HotVideo>();
		// A missing or empty "list" array yields an empty ArrayList; otherwise elements keep the
		// order the server sent.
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
