/*
 * Loads VodList pages for either a context with a callback or a pull-to-refresh view, and parses
 * items.list into VodList objects itself. Callers may assign the public url field before the task
 * runs to aim it at another address; otherwise getUrl builds the default from AppConfig.boxUrl.
 * GetVodListRequest carries boxId, playerId and groupId on top of the paging fields.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.box.VodList;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetVodListTask extends BaseLoadMoreRequest<VodList> {

	public GetVodListTask(Context context, LoadMoreRequest request, DataCallback callback) {
		super(context, request, callback);
	}

	public GetVodListTask(PullRefreshView pullRefreshView, LoadMoreRequest request, DataCallback callback) {
		super(pullRefreshView, request, callback);
	}

	/**
	 * Address of the list: a room box's own when the caller sets it.
	 */
	public String url;

	@Override
	protected String getUrl() {
		// With url null, its default, this returns AppConfig.boxUrl + "vod/getVodList". Any
		// non-null url is returned verbatim, with no boxUrl prefix added.
		return url != null ? url : AppConfig.boxUrl + "vod/getVodList";
	}


	@Override
	protected ArrayList<VodList> parseItems(JSONObject json) {
		ArrayList<VodList> list = new ArrayList<VodList>();
		JSONObject items = json.optJSONObject("items");
		// Because both levels are checked, a reply without items, or without list inside it,
		// produces an empty list instead of an exception.
		if (items != null) {
			JSONArray jsonArray = items.optJSONArray("list");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(new VodList(jsonArray.optJSONObject(i)));
				}
			}
		}
		return list;
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		// Delegating here means the callback receives exactly the list that parseItems builds.
		return parseItems(json);
	}

	@Override
	protected void init() {
		super.init();
		this.showLoading = true;
	}

	public static class GetVodListRequest extends LoadMoreRequest {
		public String boxId;

		public String playerId;
		public String groupId;
	}
}
