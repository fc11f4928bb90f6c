package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * Carries only playerId and groupId; no constructor or defaults.
 */
public final class GetActiveBoxIdTask$GetActiveBoxIdRequest extends FenteriaRequest {
		public String playerId;
		public String groupId;
	}
