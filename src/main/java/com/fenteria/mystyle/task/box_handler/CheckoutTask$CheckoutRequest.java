package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public final class CheckoutTask$CheckoutRequest extends FenteriaRequest {
		public String playerId;
		public String deviceId;
		public String groupId;

		/**
		 * Order is playerId, deviceId, groupId, unlike CheckinRequest; all Strings, so a swap
		 * compiles silently.
		 */
		public CheckoutTask$CheckoutRequest(@SuppressWarnings("hiding") String playerId,
				@SuppressWarnings("hiding") String deviceId,
				@SuppressWarnings("hiding") String groupId) {
			this.playerId = playerId;
			this.deviceId = deviceId;
			this.groupId = groupId;
		}
	}
