/*
 * Asks albumHandler/getAlbumTemplateList for the album templates. It reads items.list and wraps
 * each element in a TemplateModel, keeping the server's order.
 */
package com.fenteria.mystyle.task.album;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.TemplateModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取相册模板列表
 */
public final class AlbumTemplateTask extends FenteriaTask<ArrayList<TemplateModel>> {

	public AlbumTemplateTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<ArrayList<TemplateModel>> listener) {
		super(context, request, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "albumHandler/getAlbumTemplateList";
	}

	@Override
	protected ArrayList<TemplateModel> praseJson(JSONObject json) throws Throwable {
		// The list is created first so that the result is never null.
		ArrayList<TemplateModel> data = new ArrayList<TemplateModel>();
		JSONObject items = json.optJSONObject("items");
		// A missing items object or list leaves the list empty, for example when a response
		// carries only an error envelope.
		JSONArray array = items == null ? null : items.optJSONArray("list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Each element is passed to the TemplateModel constructor as is.
				data.add(new TemplateModel(array.optJSONObject(i)));
			}
		}
		return data;
	}
}
