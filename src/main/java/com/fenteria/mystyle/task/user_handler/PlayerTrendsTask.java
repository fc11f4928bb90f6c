/*
 * Fetches a page of player trend history from userHandler/getPlayerTrendsHistoryByRankListV01 with
 * response caching turned on, driven by a pull-to-refresh view. Parsing is left entirely to the
 * BaseLoadMoreRequest default.
 */
package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.Trend;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public final class PlayerTrendsTask extends BaseLoadMoreRequest<Trend> {

	public PlayerTrendsTask(PullRefreshView refresh, LoadMoreRequest request,DataCallback dataCallBack) {
		super(refresh, request, dataCallBack);
	}

	@Override
	protected void init() {
		// Only caching is enabled here, so this task neither shows a progress dialog nor retries
		// on its own.
		cacheEnabled = true;
	}

	@Override
	protected String getUrl() {
		return "userHandler/getPlayerTrendsHistoryByRankListV01";
	}

	@Override
	protected ArrayList<Trend> parseItems(JSONObject jsonObject) {
		// This override adds no behaviour of its own and returns whatever list the base class
		// builds from the response.
		return super.parseItems(jsonObject);
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItems(json);
	}
	
	

}
