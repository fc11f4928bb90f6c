/*
 * Paged loader of SpecailProduct items from partner/getPromotionProducts on the app server
 * (AppConfig.appServerUrl), not the box server. GetSpecailProductsRequest adds a merchantId to the
 * paging fields. Its one constructor is protected, so only subclasses or same-package code can
 * create it.
 */
package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.box.SpecailProduct;

public final class GetSpecailProductsTask extends BaseLoadMoreRequest<SpecailProduct> {

	@Override
	protected String getUrl() {
		return AppConfig.appServerUrl + "partner/getPromotionProducts";
	}

	public static class GetSpecailProductsRequest extends LoadMoreRequest {
		public String merchantId;
	}

	@Override
	protected void init() {
		this.showLoading = true;
	}

	protected GetSpecailProductsTask() {
		super(null, null);
	}
}
