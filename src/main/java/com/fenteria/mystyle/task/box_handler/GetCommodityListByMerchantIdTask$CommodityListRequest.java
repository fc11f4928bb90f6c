package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

public final class GetCommodityListByMerchantIdTask$CommodityListRequest extends LoadMoreRequest {
		public String storeId;
		@Override
		protected void applyDefaults() {
			// Sets count to 99 unconditionally, unlike the null-only defaults elsewhere.
			count = 99;
		}
	}
