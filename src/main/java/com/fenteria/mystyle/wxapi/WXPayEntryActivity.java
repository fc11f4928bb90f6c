package com.fenteria.mystyle.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenteria.mystyle.config.AppConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat opens this exact class in the wxapi package with the result of a payment. The result is
 * passed on as the "action_pay_success" or "action_pay_fail" broadcast the pay screens listen to.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * The app id of the last payment sent, set by WeChatPayHelper.
	 */
	public static String appId = AppConfig.wechatAppId;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, appId);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		sendBroadcast(new Intent(resp.errCode == 0 ? "action_pay_success" : "action_pay_fail"));
		finish();
	}
}
