/*
 * Paged loader of PropOrder items bound to a pull-to-refresh view. Its address is the bare
 * relative path propHandler/getStageEffectives, with no AppConfig prefix. GetSpecailOrderRequest
 * adds a playerId to the inherited paging fields.
 */
package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.box.PropOrder;
import com.obtazo.library.lifecycle.PullRefreshView;

public class GetSpecailOrdersByPlayerIdTask extends BaseLoadMoreRequest<PropOrder> {

	public GetSpecailOrdersByPlayerIdTask(PullRefreshView pullRefreshView, LoadMoreRequest request) {
		super(pullRefreshView, request);
	}

	@Override
	protected String getUrl() {
		return "propHandler/getStageEffectives";
	}


	public static final class GetSpecailOrderRequest extends LoadMoreRequest {
		public String playerId;
	}

	@Override
	protected void init() {
		this.showLoading = true;
	}
}
