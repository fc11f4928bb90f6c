/*
 * Handles the token reply on the thread TaskRunner.post targets. On ERR_OK it caches the token
 * with the current time in seconds, then continues to requestPrepay with the order values the
 * thread carries. Otherwise it shows a toast with the status name, such as ERR_HTTP, and the flow
 * stops.
 */
package com.fenteria.mystyle.ui.payhelper;

import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.utils.StringUtils;

class WxAccessTokenCallback implements Runnable{
	final WxTokenResult result;
	final WxAccessTokenThread thread;
	WxAccessTokenCallback(WxAccessTokenThread thread, WxTokenResult result){
		this.thread = thread;
		this.result = result;
	}
	@Override
	public void run() {
		if(result.status == WxResultCode.ERR_OK){
			Toast.makeText(MApplication.getInstance(), R.string.retrieved_wxinfo, Toast.LENGTH_LONG).show();
			WeChatPayHelper.cachedAccessToken = result.accessToken;
			WeChatPayHelper.cachedAccessTokenTime = System.currentTimeMillis() / 1000;
			thread.helper.requestPrepay(WeChatPayHelper.cachedAccessToken, thread.totalFee, thread.outTradeNo, thread.subject, thread.body, thread.notifyUrl);
		} else {
			Toast.makeText(MApplication.getInstance(),StringUtils.getFormattedResString(R.string.failed_retrieve_wxinfo, result.status.name()), Toast.LENGTH_LONG).show();
		}
	}
}
