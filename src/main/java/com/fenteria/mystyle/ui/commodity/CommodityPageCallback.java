/*
 * Splits a store's commodity list into pages of eight for CommodityController. The pages are
 * cached under the store id and shown only while the controller is still in COMMODITY_LIST mode.
 */
package com.fenteria.mystyle.ui.commodity;

import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers a store's commodity list to the controller. onUpdate carries the list, and onSuccess
 * goes to the empty onEmpty.
 */
class CommodityPageCallback implements DataCallback {
	final CommodityController controller;
	final String storeId;

	CommodityPageCallback(CommodityController controller, String storeId) {
		this.controller = controller;
		this.storeId = storeId;
	}

	@Override
	public void onSuccess(Object result) {
		onEmpty((ArrayList<BaseModel2>) result);
	}

	@Override
	public void onUpdate(Object result) {
		storePages((ArrayList<BaseModel2>) result);
	}

	public void storePages(ArrayList<BaseModel2> result) {
		if(result.size() > 0) {
			ArrayList<List<BaseModel2>> list;
			// This is ceiling division: 9 items give 1 + 1 = 2 pages, holding 8 and 1 items.
			int pageCount = (result.size() / 8 + (result.size() % 8 > 0 ? 1 : 0));
			list = new ArrayList<List<BaseModel2>>();
			for(int m = 0; m < pageCount; m++) {
				List<BaseModel2> tmp = new ArrayList<BaseModel2>();
				for(int n = m * 8, max = n + 8 ; n < max && n < result.size(); n++) {
					tmp.add(result.get(n));
				}
				list.add(tmp);
			}
			controller.cachedPages.put(storeId, list);
			// The pages are cached even when the user has switched tabs; they are shown only if
			// the type still matches.
			if(controller.type == GiftTabType.COMMODITY_LIST) {
				controller.showPages(list);
			}
		} else {
			// An empty result caches nothing, so a later loadCommodityPage for the same store
			// sends the request again.
			ToastUtils.showLong("没有商品");
		}
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void notifyError(String errorMsg, int errorCode) {
		ToastUtils.show2(errorMsg);
	}

	public void onEmpty(ArrayList<BaseModel2> data){

	}
}
