package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public final class CheckinTask$CheckinRequest extends FenteriaRequest {
		public String playerId;
		public String groupId;
		public String deviceId;

		/**
		 * Order is playerId, groupId, deviceId; CheckoutRequest puts deviceId before groupId, so
		 * calls cannot be copied across.
		 */
		public CheckinTask$CheckinRequest(@SuppressWarnings("hiding") String playerId,
				@SuppressWarnings("hiding") String groupId,
				@SuppressWarnings("hiding") String deviceId) {
			this.playerId = playerId;
			this.groupId = groupId;
			this.deviceId = deviceId;
		}
	}
