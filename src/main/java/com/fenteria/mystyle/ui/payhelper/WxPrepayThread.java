/*
 * Requests a prepay id on its own thread. It builds the body with the owner's buildPayParams and
 * POSTs it to genprepay with the access token. The reply is parsed into a WxPrepayResult, and a
 * WxPrepayCallback is posted.
 */
package com.fenteria.mystyle.ui.payhelper;

import android.app.ProgressDialog;

import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.util.TaskRunner;

class WxPrepayThread extends Thread {
	final ProgressDialog progressDialog;
	final float totalFee;
	final String outTradeNo;
	final String subject;
	final String body;
	final String notifyUrl;
	final String accessToken;
	final WeChatPayHelper owner;
	public WxPrepayThread(WeChatPayHelper owner, String accessToken, float totalFee,
			String outTradeNo, String subject, String body, String notifyUrl,
			ProgressDialog progressDialog) {
		super();
		this.owner = owner;
		this.accessToken = accessToken;
		this.totalFee = totalFee;
		this.outTradeNo = outTradeNo;
		this.subject = subject;
		this.body = body;
		this.notifyUrl = notifyUrl;
		this.progressDialog = progressDialog;
	}
	@Override
	public void run() {
		String url = String.format("https://api.weixin.qq.com/pay/genprepay?access_token=%s", accessToken);
		// Runs on this worker thread and sets the owner's nonceStr, packageValue and timestamp,
		// which sendPayRequest later reads.
		String json = owner.buildPayParams(totalFee, outTradeNo, subject, body, notifyUrl);
		WxPrepayResult result = new WxPrepayResult();
		byte[] response = DialogUtils.httpPost(url, json);
		if(response == null || response.length == 0){
			result.status = WxResultCode.ERR_HTTP;
		} else {
			result.parsePrepayResponse(new String(response));
		}
		// The dialog stays open here, and WxPrepayCallback dismisses it.
		TaskRunner.post(new WxPrepayCallback(this, result));
	}
}
