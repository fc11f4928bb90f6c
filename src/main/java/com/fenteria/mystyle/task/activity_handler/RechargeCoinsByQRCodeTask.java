/*
 * Sends a scanned QR code and a player uid to activityHandler/rechargeCoinsByQRCode and returns
 * the msg text from the items object. Unlike the two parameterless tasks, it needs a
 * RechargeCoinsByQRCodeRequest. Its init turns on the inherited needToast and needFailedToast
 * flags.
 */
package com.fenteria.mystyle.task.activity_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 手机客户端_活动_二维码扫码充值金币
 */
public class RechargeCoinsByQRCodeTask extends FenteriaTask<String> {

	public RechargeCoinsByQRCodeTask(Context mContext, RechargeCoinsByQRCodeRequest request,
			OnTaskCompleteListener<String> taskCompleteListener) {
		super(mContext, request, taskCompleteListener);
	}

	@Override
	protected String getApiMethodName() {
		return "activityHandler/rechargeCoinsByQRCode";
	}

	@Override
	protected String praseJson(JSONObject json) throws Throwable {
		json = json.optJSONObject("items");
		return json.optString("msg");
	}

	@Override
	protected void init() {
		needToast = true;
		needFailedToast = true;
	}

	/**
	 * 请求参数 qrCode : 二维码地址 playerId: 玩家uid
	 */
	public final static class RechargeCoinsByQRCodeRequest extends FenteriaRequest {

		public String qrCode, playerId;

		/**
		 * Both values are stored as given, and this is the only constructor, so both must be
		 * supplied together.
		 */
		public RechargeCoinsByQRCodeRequest(String qrCode, String playerId) {
			super();
			this.qrCode = qrCode;
			this.playerId = playerId;
		}
	}

}
