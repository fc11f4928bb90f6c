package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public class GetModeByDeviceIdTask$GetModeByDeviceIdRequest extends FenteriaRequest {

		/**
		 * Fixed value keeps serialized forms readable after compatible class changes.
		 */
		private static final long serialVersionUID = 4644333867710803258L;
		
		public String deviceId;
	}
