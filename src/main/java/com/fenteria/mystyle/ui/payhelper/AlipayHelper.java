/*
 * Starts an Alipay payment and reads back its outcome. share signs the order through AlipayRequest
 * and registers the activity as callback if it implements ActionCallback. It then hands the order
 * to AlipayPayThread, which calls runPayment off the caller's thread. If signing throws, nothing
 * starts.
 */
package com.fenteria.mystyle.ui.payhelper;

import android.app.Activity;

import com.alipay.android.app.sdk.AliPay;
import com.obtazo.library.abs.ActionCallback;
import com.obtazo.library.abs.ShareHelper;
import com.obtazo.library.util.TaskRunner;

import org.json.JSONObject;

public final class AlipayHelper extends ShareHelper {
	final void runPayment(String order, AliPay payment){
		String paramString = payment.pay(order);
		// A null or empty result makes the method call itself again with the same order and
		// payment object.
		if(paramString == null || paramString.isEmpty()){
			runPayment(order, payment);
			return;
		}
		String[] array = paramString.split(";");
		JSONObject json = new JSONObject();
		for (final String i : array) {
			// Parts look like key={value}. Limit 2 keeps later '=' signs in the value, and parts
			// without '=' are skipped.
			String[] a = i.split("=", 2);
			if(a.length == 2){
				try {
					// strip the surrounding braces of each value
					String value = a[1].substring(1);
					value = value.substring(0, value.length() - 1);
					json.put(a[0], value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		String stat = json.optString("resultStatus");
		String message = json.optString("memo");
		// optString returns an empty string for a missing key, so a reply without resultStatus
		// takes the showMessage branch.
		if(stat.equals("9000")){
			notifyCallback();
		} else {
			showMessage(message);
		}
		
	}
	@Override
	public void share(Activity activity, String outTradeNo, String subject,
			String body, float totalFee, String notifyUrl) {
		AlipayRequest request = new AlipayRequest(outTradeNo, subject, body, totalFee, notifyUrl);
		String signedOrder = null;
		try {
			signedOrder = request.buildSignedOrder();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(signedOrder != null){
			AliPay paymentUtil = new AliPay(activity, TaskRunner.getHandler());
			if(activity instanceof ActionCallback){
				setCallback((ActionCallback)activity);
			}
			new AlipayPayThread(this, signedOrder, paymentUtil).start();
		}
		
	}

	

}
