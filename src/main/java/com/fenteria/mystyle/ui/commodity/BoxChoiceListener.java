/*
 * Handles a click on the box tab. It turns off the controller's auto-select and highlights the
 * tab. It then shows the prop view with the store's room name and loads the prop page for the
 * store's uid.
 */
package com.fenteria.mystyle.ui.commodity;

import android.view.View;

class BoxChoiceListener implements View.OnClickListener {
	
	final CommodityController host;
	
	BoxChoiceListener(CommodityController host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.autoSelectFirst = false;
		host.highlightTab(v);
		host.propCommodityView.setVisibility(View.VISIBLE);
		host.giftView.setVisibility(View.GONE);
		host.propCommodityView.setDisplayBoxName(host.store.roomName);
		host.loadPropPage(host.store.uid);
	}
}
