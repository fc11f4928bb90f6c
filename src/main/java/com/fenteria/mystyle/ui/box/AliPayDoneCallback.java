/*
 * When the Alipay helper reports its action, tells the paying activity, reached through the parent
 * CommodityPayCallback, that payment succeeded.
 */
package com.fenteria.mystyle.ui.box;

import com.obtazo.library.abs.ActionCallback;

class AliPayDoneCallback implements ActionCallback {
	final CommodityPayCallback parent;
	
	AliPayDoneCallback(CommodityPayCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onAction() {
		parent.activity.onPaymentSuccess();
	}
}
