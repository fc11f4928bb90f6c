/*
 * Loads one page of the user's photos from userHandler/myPhotoList and turns each entry of
 * "items.photoList" into a Photo. Paging is handled by BaseLoadMoreRequest, using either a
 * pull-to-refresh view or a plain Context.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.Photo;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MyPhotoListTask extends BaseLoadMoreRequest<Photo> {

	public MyPhotoListTask(PullRefreshView refreshView, LoadMoreRequest request, DataCallback dataCallBack) {
		super(refreshView, request, dataCallBack);
	}
	
	public MyPhotoListTask(Context context, LoadMoreRequest request, DataCallback dataCallBack) {
		super(context, request, dataCallBack);
	}

	@Override
	protected void init() {
		retryEnabled = true;
		showProgress = true;
	}

	@Override
	protected ArrayList<Photo> parseItems(JSONObject json) {
		ArrayList<Photo> items = new ArrayList<Photo>();
		// The status is compared as the string "1", so a numeric 1 still matches through
		// optString; any other status gives an empty list instead of an error.
		if (json.optJSONObject("items").optString("status").equals("1")) {
			JSONArray jsonArray = json.optJSONObject("items").optJSONArray("photoList");
			// The size is read once before the loop, and each array element is passed to Photo's
			// JSON constructor in order.
			for (int i = 0, size = jsonArray.length(); i < size; i++) {
				items.add(new Photo(jsonArray.optJSONObject(i)));
			}
		}
		return items;
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItems(json);
	}

	@Override
	protected String getUrl() {
		return "userHandler/myPhotoList";
	}

}
