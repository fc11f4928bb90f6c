/*
 * Switches the host pager to the tapped tab's page. The gift_tab_gift id maps to page 0,
 * gift_tab_cash maps to page 1, and any other id maps to 0. Nothing happens when that page is
 * already current. Otherwise the pager scrolls smoothly to the page, and only the tapped tab is
 * marked selected.
 */
package com.fenteria.mystyle.ui.payment;

import android.view.View;

import com.fenteria.mystyle.R;

class TabClickListener implements View.OnClickListener {

	final RechargeValueSelectionAcitivity host;

	TabClickListener(RechargeValueSelectionAcitivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		int index = 0;
		switch (v.getId()) {
		case R.id.gift_tab_gift:
			index = 0;
			break;
		case R.id.gift_tab_cash:
			index = 1;
			break;
		}
		if (host.pager.getCurrentItem() != index) {
			host.pager.setCurrentItem(index, true);
			for (int i = 0; i < host.tabs.length; i++) {
				if (host.tabs[i].getId() == v.getId()) {
					host.tabs[i].setSelected(true);
				} else {
					host.tabs[i].setSelected(false);
				}
			}
		}
	}

}
