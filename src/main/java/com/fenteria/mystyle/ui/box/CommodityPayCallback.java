/*
 * Parses the server's JSON reply to a commodity purchase and compares its payResult with constants
 * held by CommodityPayActivity to pick the next step. The step is one of: finish directly, hand
 * off to a WeChat or Alipay helper whose done callback reports success back, offer a recharge
 * dialog, or show a failure toast. Only onUpdate acts; the onSuccess payload goes to an empty hook
 * and errors are ignored.
 */
package com.fenteria.mystyle.ui.box;

import android.app.AlertDialog;

import com.google.gson.Gson;
import com.fenteria.mystyle.model.AliPayEntity;
import com.fenteria.mystyle.model.CommodityAliPayResult;
import com.fenteria.mystyle.model.CommodityPayResult;
import com.fenteria.mystyle.model.CommodityWechatPayResult;
import com.fenteria.mystyle.ui.payhelper.AlipayHelper;
import com.fenteria.mystyle.ui.payhelper.WeChatPayHelper;
import com.obtazo.library.abs.ShareHelper;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class CommodityPayCallback implements DataCallback {
	
	final CommodityPayActivity activity;
	
	CommodityPayCallback(CommodityPayActivity activity) {
		this.activity = activity;
	}

	public void onPayResultIgnored(String response) {
		// hook for non-ignored result
	}
	
	@Override
	public void onSuccess(Object object) {
		onPayResultIgnored((String) object);
	}

	public void onPayResult(String response) {
		Gson gson = new Gson();
		// The reply is parsed once in the common shape to read payResult, then again below into
		// the channel-specific class to get its data.
		CommodityPayResult result = gson.fromJson(response, CommodityPayResult.class);
		if (result.payResult.equals(this.activity.payTypeDiamond)) {
			this.activity.onPaymentSuccess();
		} else if (result.payResult.equals(this.activity.payTypeAliPay)) {
			// The activity's chosen channel, not the reply, decides which external payment runs. A
			// channel other than these two sends nothing.
			if (this.activity.payType == PayChannel.wechatPay) {
				CommodityWechatPayResult wechatResult = gson.fromJson(response, CommodityWechatPayResult.class);
				WeChatPayHelper helper = new WeChatPayHelper();
				helper.sendWeChatPay(wechatResult.data, this.activity);
				helper.setCallback(new WechatPayDoneCallback(this));
			} else if (this.activity.payType == PayChannel.aliPay) {
				CommodityAliPayResult aliResult = gson.fromJson(response, CommodityAliPayResult.class);
				AliPayEntity data = aliResult.data;
				ShareHelper helper = new AlipayHelper();
				// The amount arrives as a string in hundredths, so "1250" is passed on as 12.5f.
				helper.share(this.activity, data.orderNo, "乐歌坊充值", data.desc, Float.parseFloat(data.amount) / 100.0f, data.backUrl);
				helper.setCallback(new AliPayDoneCallback(this));
			}
		} else if (result.payResult.equals(this.activity.payTypeWeChat)) {
			// Offers a recharge dialog. Its positive button opens the recharge screen and its
			// negative button only closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setTitle("当前钻石余额不足");
			builder.setPositiveButton("去充值", new RechargeDialogListener(this));
			builder.setNegativeButton("取消", null);
			builder.create().show();
		} else if (result.payResult.equals(this.activity.payTypeCode99)) {
			ToastUtils.showLong("购买失败");
		}
	}
	
	@Override
	public void notifyError(String error, int status) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(Object result) {
		onPayResult((String) result);
	}
}
