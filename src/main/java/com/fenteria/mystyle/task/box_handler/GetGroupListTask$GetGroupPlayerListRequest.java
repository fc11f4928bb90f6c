package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

public final class GetGroupListTask$GetGroupPlayerListRequest extends LoadMoreRequest {
		public String playerId;

		/**
		 * Only playerId is set; paging fields keep their LoadMoreRequest values.
		 */
		public GetGroupListTask$GetGroupPlayerListRequest(
				@SuppressWarnings("hiding") String playerId) {
			this.playerId = playerId;
		}
	}
