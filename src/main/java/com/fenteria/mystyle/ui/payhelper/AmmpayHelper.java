package com.fenteria.mystyle.ui.payhelper;

import android.app.Activity;

import com.fenteria.mystyle.model.PrepayEntity;

/**
 * Pays with WeChat an order whose prepay the server has made, through WeChatPayHelper. WeChat
 * answers through WXPayEntryActivity.
 */
public final class AmmpayHelper {
	private final WeChatPayHelper helper = new WeChatPayHelper();

	public AmmpayHelper(Activity activity) {
	}

	public boolean sendPayReq(PrepayEntity entity, Activity activity) {
		return helper.sendWeChatPay(entity, activity);
	}
}
