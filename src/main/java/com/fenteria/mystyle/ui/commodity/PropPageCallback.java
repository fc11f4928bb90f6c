/*
 * Splits a box's prop list into pages of eight for CommodityController. The pages are cached under
 * the box id and shown only while the controller is still in PROP mode.
 */
package com.fenteria.mystyle.ui.commodity;

import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers a box's prop list to the controller. onUpdate carries the list, and onSuccess goes to
 * the empty onEmpty.
 */
class PropPageCallback implements DataCallback {
	final CommodityController controller;
	final String boxId;

	PropPageCallback(CommodityController controller, String boxId) {
		this.controller = controller;
		this.boxId = boxId;
	}

	@Override
	public void onSuccess(Object result) {
		onEmpty((ArrayList<BaseModel2>) result);
	}

	@Override
	public void onUpdate(Object result) {
		propPages((ArrayList<BaseModel2>) result);
	}

	public void propPages(ArrayList<BaseModel2> result) {
		if(result.size() > 0) {
			ArrayList<List<BaseModel2>> list;
			// This is ceiling division: 16 props give exactly 2 pages, and 17 give 3.
			int pageCount = (result.size() / 8 + (result.size() % 8 > 0 ? 1 : 0));
			list = new ArrayList<List<BaseModel2>>();
			for(int m = 0; m < pageCount; m++) {
				List<BaseModel2> tmp = new ArrayList<BaseModel2>();
				for(int n = m * 8, max = n + 8 ; n < max && n < result.size(); n++) {
					tmp.add(result.get(n));
				}
				list.add(tmp);
			}
			controller.cachedPages.put(boxId, list);
			// A response that arrives after the user has left the prop tab is cached but not
			// shown.
			if(controller.type == GiftTabType.PROP) {
				controller.showPages(list);
			}
		} else {
			// Nothing is cached for an empty result, so loadPropPage requests the same box again
			// next time.
			ToastUtils.showLong("没有道具");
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
