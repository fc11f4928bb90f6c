/*
 * Handles a click on this tab. It turns off auto-select, highlights the tab, shows the prop view
 * over the gift view, labels it, then loads the commodity page for the store id.
 */
package com.fenteria.mystyle.ui.commodity;

import android.view.View;

class GiftChoiceListener implements View.OnClickListener {
	
	final CommodityController host;
	
	GiftChoiceListener(CommodityController host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.autoSelectFirst = false;
		host.highlightTab(v);
		host.propCommodityView.setVisibility(View.VISIBLE);
		host.giftView.setVisibility(View.GONE);
		// The chosen name is shown only when both the target id and the name are set; otherwise a
		// fixed prompt is shown.
		if (host.toCommodityId != null && host.commodityName != null) {
			host.propCommodityView.setDisplayCommodityName(host.commodityName);
		} else {
			host.propCommodityView.setDisplayCommodityName("点击选择赠送对象");
		}
		host.loadCommodityPage(host.store.storeId);
	}
}
