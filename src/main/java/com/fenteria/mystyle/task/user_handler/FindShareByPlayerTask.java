/*
 * Loads one page of a player's shared compositions from userHandler/findShareByPlayer. The request
 * extends LoadMoreRequest and sets its start and count paging fields alongside playerId. The task
 * is bound to a ReFreshListView, and parseJson returns the list built by parseItems.
 */
package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.result.FindCompositionByListResult;
import com.obtazo.library.widget.ReFreshListView;

import java.io.Serializable;

import org.json.JSONObject;

public final class FindShareByPlayerTask extends
		BaseLoadMoreRequest<CompositionList> {

	public static final class FindShareByPlayListRequest extends
			LoadMoreRequest {
		public String playerId;

		public FindShareByPlayListRequest(String playerId, int start, int count) {
			this.start = start;
			this.count = count;
			this.playerId = playerId;
		}
	}

	@Override
	protected String getUrl() {
		return "userHandler/findShareByPlayer";
	}

	@Override
	protected java.util.ArrayList<CompositionList> parseItems(JSONObject json) {
		FindCompositionByListResult mFindCompositionByListResult = new FindCompositionByListResult(
				json);
		return mFindCompositionByListResult.compositionList;
	}

	public FindShareByPlayerTask(ReFreshListView refreshListView,
			FindShareByPlayListRequest request) {
		super(refreshListView, request);
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItems(jsonObject);
	}

	@Override
	protected void init() {
		showProgress = true;
	}

}
