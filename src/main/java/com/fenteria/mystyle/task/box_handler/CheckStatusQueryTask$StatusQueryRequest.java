package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * Same playerId, groupId, deviceId fields as the check-in request.
 */
public final class CheckStatusQueryTask$StatusQueryRequest extends FenteriaRequest {
		public String playerId;
		public String groupId;
		public String deviceId;
	}
