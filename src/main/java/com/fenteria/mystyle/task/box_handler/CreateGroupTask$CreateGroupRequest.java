package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

import java.io.File;

public final class CreateGroupTask$CreateGroupRequest extends FenteriaRequest {

		public String playeruid;
		public String groupname;
		public int grouplevel;
		public String grouplocation;
		public File grouphead;
		public String groupdesc;
		public String playeruids;
		public Double longitude;
		public Double latitude;
		public boolean messageflag;

		/**
		 * Replaces only nulls: location becomes an empty string and missing coordinates 0.0.
		 * grouplevel and messageflag are primitives, defaulting to 0 and false.
		 */
		@Override
		protected void applyDefaults() {
			if (grouplocation == null) {
				grouplocation = "";
			}
			if (longitude == null) {
				longitude = 0.0d;
			}
			if (latitude == null) {
				latitude = 0.0d;
			}
		}

	}
