/*
 * Fetches a WeChat access token by HTTP GET on its own thread, parses it into a WxTokenResult and
 * posts a WxAccessTokenCallback. The order fields exist only so that callback can go on to the
 * prepay step.
 */
package com.fenteria.mystyle.ui.payhelper;

import android.app.ProgressDialog;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.util.TaskRunner;

class WxAccessTokenThread extends Thread{
	final float totalFee;
	final String outTradeNo;
	final String subject;
	final String body;
	final String notifyUrl;
	final ProgressDialog progressDialog;
	final WeChatPayHelper helper;
	public WxAccessTokenThread(WeChatPayHelper helper, float totalFee,
			String outTradeNo, String subject, String body, String notifyUrl,
			ProgressDialog progressDialog) {
		super();
		this.helper = helper;
		this.totalFee = totalFee;
		this.outTradeNo = outTradeNo;
		this.subject = subject;
		this.body = body;
		this.notifyUrl = notifyUrl;
		this.progressDialog = progressDialog;
	}
	@Override
	public void run() {
	
		WxTokenResult result = new WxTokenResult();
		String url = String.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s", AppConfig.wechatAppId, AppConfig.wechatAppSecret);
		byte[] response = DialogUtils.httpGet(url);
		// A null or empty body becomes ERR_HTTP without parsing. new String decodes with the
		// default charset.
		if(response == null || response.length == 0){
			result.status = WxResultCode.ERR_HTTP;
		} else {
			result.parseTokenResponse(new String(response));
		}
		TaskRunner.post(new WxAccessTokenCallback(this, result));
		// The dialog is dismissed from this worker thread, after the callback is queued.
		this.progressDialog.dismiss();
	}
}
