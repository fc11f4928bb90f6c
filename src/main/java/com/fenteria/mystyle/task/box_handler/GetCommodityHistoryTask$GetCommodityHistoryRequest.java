package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * Adds playerId to the paging fields inherited from LoadMoreRequest.
 */
public final class GetCommodityHistoryTask$GetCommodityHistoryRequest extends
			LoadMoreRequest {
		public String playerId;
	}
