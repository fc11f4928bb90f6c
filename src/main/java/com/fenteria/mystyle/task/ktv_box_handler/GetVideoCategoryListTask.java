/*
 * Fetches the video category list from ktvBoxHandler/getVideoCategoryList. No request object is
 * needed, so both constructors pass null as the request; one also registers a completion listener
 * and the other does not. init turns on needLast before the call, and items.list is mapped to
 * VideoCategoryModel entries.
 */
package com.fenteria.mystyle.task.ktv_box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.ktvbox.VideoCategoryModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取KTV盒子视频分类列表接口
 */
public class GetVideoCategoryListTask extends FenteriaTask<ArrayList<VideoCategoryModel>> {

	public GetVideoCategoryListTask(Context context,
			OnTaskCompleteListener<ArrayList<VideoCategoryModel>> onTaskCompleteListener) {
		super(context, null, onTaskCompleteListener);
	}

	public GetVideoCategoryListTask(Context context) {
		// Listener-less form: the base class receives only the context and a null request.
		super(context, null);
	}

	@Override
	protected void init() {
		// Turns on the inherited needLast flag; its effect is defined in FenteriaTask.
		needLast = true;
	}

	@Override
	protected String getApiMethodName() {
		return "ktvBoxHandler/getVideoCategoryList";
	}

	@Override
	protected ArrayList<VideoCategoryModel> praseJson(JSONObject jsObj) throws Throwable {
		ArrayList<VideoCategoryModel> data = new ArrayList<VideoCategoryModel>();
		JSONArray array = jsObj.optJSONObject("items").optJSONArray("list");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				VideoCategoryModel model = new VideoCategoryModel(array.optJSONObject(i));
				data.add(model);
			}
		}
		return data;
	}
}
