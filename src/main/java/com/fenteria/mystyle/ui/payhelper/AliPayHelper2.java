package com.fenteria.mystyle.ui.payhelper;

import android.app.Activity;
import android.content.Intent;

import com.alipay.android.app.sdk.AliPay;
import com.obtazo.library.abs.ActionCallback;
import com.obtazo.library.util.TaskRunner;

/**
 * Pays with Alipay an order the server has already signed, through AlipayHelper. A payment that
 * goes through is announced with the "action_pay_success" broadcast that the pay screens listen
 * to; any other answer is shown as AlipayHelper shows it.
 */
public final class AliPayHelper2 implements ActionCallback {
	private final Activity activity;
	private final AlipayHelper helper = new AlipayHelper();

	public AliPayHelper2(Activity activity) {
		this.activity = activity;
		helper.setCallback(this);
	}

	public void directPay(Activity activity, String signedOrder) {
		new AlipayPayThread(helper, signedOrder, new AliPay(activity, TaskRunner.getHandler())).start();
	}

	@Override
	public void onAction() {
		activity.sendBroadcast(new Intent("action_pay_success"));
	}
}
