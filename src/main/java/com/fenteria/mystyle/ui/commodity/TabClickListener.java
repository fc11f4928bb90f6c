/*
 * Puts the controller in GIFT mode for one type tab, shows the gift view and shows the cached
 * pages for the uid stored in the tab's tag.
 */
package com.fenteria.mystyle.ui.commodity;

import android.view.View;
import android.widget.TextView;

import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

class TabClickListener implements View.OnClickListener {
	final CommodityController controller;
	final TextView tab;

	TabClickListener(CommodityController controller, TextView tab) {
		this.controller = controller;
		this.tab = tab;
	}

	@Override
	public void onClick(View view) {
		controller.type = GiftTabType.GIFT;
		controller.highlightTab(view);
		controller.propCommodityView.setVisibility(View.GONE);
		controller.giftView.setVisibility(View.VISIBLE);
		// The tag is the type uid that parseData set. A missing key shows a toast, while an empty
		// type (an empty list) shows no pages.
		ArrayList<List<BaseModel2>> list = controller.cachedPages.get(tab.getTag());
		if(list != null) {
			controller.showPages(list);
		} else {
			ToastUtils.showLong("没有数据");
		}
	}
}
