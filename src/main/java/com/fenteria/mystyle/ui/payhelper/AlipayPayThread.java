/*
 * Runs AlipayHelper.runPayment with the signed order and AliPay instance on a new thread instead
 * of the caller's.
 */
package com.fenteria.mystyle.ui.payhelper;

import com.alipay.android.app.sdk.AliPay;

class AlipayPayThread extends Thread{
	final AliPay pay;
	final String orderInfo;
	final AlipayHelper helper;
	AlipayPayThread(AlipayHelper helper,String orderInfo, AliPay pay) {
		super();
		this.helper = helper;
		this.orderInfo = orderInfo;
		this.pay = pay;
	}
	@Override
	public void run() {
		helper.runPayment(orderInfo, pay);
	}
};
