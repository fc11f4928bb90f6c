/*
 * Loads VodList pages from vod/getVideoList for a pull-to-refresh view, optionally with a typed
 * callback. It overrides only parseItemArray, handing over the items.list array, so turning
 * entries into VodList objects happens outside this class. onHeaderRefresh rewinds the request's
 * start offset to 0 and then calls refresh, so a pull asks for the first rows again.
 */
package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.box.VodList;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.interfaces.Refreshable;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetVideoListTask extends BaseLoadMoreRequest<VodList> {

	public GetVideoListTask(PullRefreshView pullRefreshView, LoadMoreRequest request) {
		super(pullRefreshView, request);
	}


	public GetVideoListTask(PullRefreshView pullRefreshView, LoadMoreRequest request, DataCallback<ArrayList<VodList>> callback) {
		super(pullRefreshView, request, callback);
	}

	/**
	 * Pull-to-refresh under the name the list screens call: reloads from the first row.
	 */
	public void onHeaderRefresh(Refreshable view) {
		((LoadMoreRequest) helper).start = 0;
		// start is reset before refresh runs, so the reload sees offset 0. With the two lines
		// swapped, it would reload from the previous offset.
		refresh();
	}

	@Override
	protected String getUrl() {
		return AppConfig.boxUrl + "vod/getVideoList";
	}

	@Override
	protected JSONArray parseItemArray(JSONObject json) {
		JSONObject items = json.optJSONObject("items");

		// The array sits under items.list, the same reply shape that GetVodListTask parses.
		return items.optJSONArray("list");
	}

	@Override
	protected void init() {
		super.init();
		// Ordered after super.init, so showLoading ends up true.
		this.showLoading = true;
	}


	public static class GetVideoListRequest extends LoadMoreRequest {
		public String boxId;

		public String playerId;
		public String groupId;
	}
}
