/*
 * Requests one video by its uid from ktvBoxHandler/getVideo and returns a single KTVVideoModel
 * rather than a list. init turns on needToast, and praseJson builds the model directly from the
 * items object.
 */
package com.fenteria.mystyle.task.ktv_box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.ktvbox.KTVVideoModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 发起点播接口
 * 
 */
public class GetVideoTask extends FenteriaTask<KTVVideoModel> {

	public static class GetVideoRequest extends FenteriaRequest {
		public String uid;// 视频id

		public GetVideoRequest(String uid) {
			this.uid = uid;
		}
	}

	public GetVideoTask(Context context, GetVideoRequest request,
			OnTaskCompleteListener<KTVVideoModel> onTaskCompleteListener) {
		super(context, request, onTaskCompleteListener);
	}

	@Override
	protected void init() {
		this.needToast = true;
	}

	@Override
	protected String getApiMethodName() {
		return "ktvBoxHandler/getVideo";
	}

	@Override
	protected KTVVideoModel praseJson(JSONObject jsObj) throws Throwable {
		// If "items" is absent, null is returned as the result instead of an error.
		JSONObject items = jsObj.optJSONObject("items");
		if (items != null) {
			return new KTVVideoModel(items);
		}
		return null;
	}
}
