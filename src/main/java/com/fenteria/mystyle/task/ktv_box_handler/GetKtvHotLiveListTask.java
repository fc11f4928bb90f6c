/*
 * Loads hot live entries from groupHandler/getKtvHotLiveList, paging with a plain LoadMoreRequest,
 * even though the class sits in the ktv_box_handler package. The items.list array in the response
 * is mapped one to one onto HotLiveModel objects, in server order.
 */
package com.fenteria.mystyle.task.ktv_box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.ktvbox.HotLiveModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取热门直播接口
 */
public class GetKtvHotLiveListTask extends FenteriaTask<ArrayList<HotLiveModel>> {

	public GetKtvHotLiveListTask(Context context, LoadMoreRequest request,
			OnTaskCompleteListener<ArrayList<HotLiveModel>> onTaskCompleteListener) {
		super(context, request, onTaskCompleteListener);
	}

	@Override
	protected String getApiMethodName() {
		return "groupHandler/getKtvHotLiveList";
	}

	@Override
	protected ArrayList<HotLiveModel> praseJson(JSONObject jsObj) throws Throwable {
		ArrayList<HotLiveModel> data = new ArrayList<HotLiveModel>();
		// When "list" is absent or empty, the loop is skipped and the empty list created above is
		// returned, not null.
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
