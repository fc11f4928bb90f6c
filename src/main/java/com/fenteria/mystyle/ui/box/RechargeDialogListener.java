/*
 * Positive-button handler for the low-balance dialog built by CommodityPayCallback. It opens the
 * recharge screen on the paying activity.
 */
package com.fenteria.mystyle.ui.box;

import android.content.DialogInterface;

class RechargeDialogListener implements DialogInterface.OnClickListener {
	final CommodityPayCallback parent;

	RechargeDialogListener(CommodityPayCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.openRecharge();
	}
}
