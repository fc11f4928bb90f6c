/*
 * Pages through a player's trend history from userHandler/getPlayerTrendsHistoryListV01 as Trend
 * items. The task is bound to a PullRefreshView and to a callback that receives an ArrayList of
 * Trend. The class overrides neither parseJson nor parseItems, so BaseLoadMoreRequest turns the
 * reply into Trend objects; init sets cacheEnabled.
 */
package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.Trend;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.lifecycle.PullRefreshView;

public final class GetPlayerTrendsHistoryListTask extends
		BaseLoadMoreRequest<Trend> {

	public static final class GetPlayerTrendsHistoryListRequest
			extends LoadMoreRequest {

		public String playerId;

		/**
		 * Leaves playerId null until it is assigned.
		 */
		public GetPlayerTrendsHistoryListRequest() {
		}

		public GetPlayerTrendsHistoryListRequest(String playerId) {
			this.playerId = playerId;
		}
	}

	@Override
	protected String getUrl() {
		return "userHandler/getPlayerTrendsHistoryListV01";
	}

	@Override
	protected void init() {
		cacheEnabled = true;
	}

	public GetPlayerTrendsHistoryListTask(
			PullRefreshView pullRefreshView,
			GetPlayerTrendsHistoryListRequest requet,
			DataCallback<java.util.ArrayList<Trend>> callback) {
		super(pullRefreshView, requet, callback);
	}
}
