/*
 * Drives WeChat payments along two routes. share checks the WeChat support level, then reuses the
 * static cached token or fetches one on WxAccessTokenThread. requestPrepay then starts
 * WxPrepayThread, which posts buildPayParams' JSON, and WxPrepayCallback ends with sendPayRequest.
 * sendWeChatPay instead sends fields taken whole from a PrepayEntity. buildPayParams stores
 * nonceStr, packageValue and timestamp, and sendPayRequest reads them back, so one order's prepay
 * must finish before another starts on the same helper.
 */
package com.fenteria.mystyle.ui.payhelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.PrepayEntity;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.StringUtils;
import com.fenteria.mystyle.wxapi.WXPayEntryActivity;
import com.obtazo.library.abs.ShareHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;
import java.security.SecureRandom;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 1、向微信通信，得到access_token：https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=APPID&secret=APPSECRET
 * 2、向微信申请生成预支付id：https://api.weixin.qq.com/pay/genprepay?access_token=ACCESS_TOKEN
 * 3、拉起微信支付
 *
 */
public final class WeChatPayHelper extends ShareHelper {
	/**
	 * Created by whichever of share or sendWeChatPay runs first. Later calls keep that instance
	 * and the app id it was made with.
	 */
	private IWXAPI api;
	private String nonceStr, packageValue;
	private long timestamp;
	/**
	 * Shared by all instances. WxAccessTokenCallback writes the token and cachedAccessTokenTime,
	 * in seconds since the epoch, and share reads them.
	 */
	public static String cachedAccessToken;
	static long cachedAccessTokenTime;
	/**
	 * Builds the signed JSON body of the prepay request.
	 */
	final String buildPayParams(float totalFee, String out_trade_no, String subject,
			String body, String notify_url) {
		// Any exception is caught and printed, so a failure returns the keys added so far,
		// possibly just {}.
		JSONObject result = new JSONObject();
		try {
			result.put("appid", AppConfig.wechatAppId);
			nonceStr = createNonceStr();
			result.put("noncestr", nonceStr);
			List<NameValuePair> orderParams = new LinkedList<NameValuePair>();
			orderParams.add(new BasicNameValuePair("bank_type", "WX"));
			orderParams.add(new BasicNameValuePair("body", body));
			orderParams.add(new BasicNameValuePair("fee_type", "1"));
			orderParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
			orderParams.add(new BasicNameValuePair("notify_url", notify_url));
			orderParams.add(new BasicNameValuePair("out_trade_no",
					out_trade_no));
			orderParams.add(new BasicNameValuePair("partner", ""));
			orderParams.add(new BasicNameValuePair("total_fee", String.valueOf(totalFee)));
			// packageValue holds the URL-encoded order parameters plus their uppercase sign.
			// total_fee is String.valueOf(float), so 12.5f becomes 12.5.
			packageValue = buildQueryWithSign(orderParams);
			result.put("package", packageValue);
			timestamp = currentTimeSeconds();
			result.put("timestamp", timestamp);
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();// 注意这里 params 必须是有序的噢
			signParams.add(new BasicNameValuePair("appid", AppConfig.wechatAppId));
			signParams.add(new BasicNameValuePair("appkey", AppConfig.pushToken));
			signParams.add(new BasicNameValuePair("noncestr", nonceStr));
			signParams.add(new BasicNameValuePair("package", packageValue));
			signParams.add(new BasicNameValuePair("timestamp", String
					.valueOf(timestamp)));
			// createSign hashes appid=…&appkey=…&noncestr=…&package=…&timestamp=… in list order,
			// so reordering the adds changes the signature.
			String app_signature = createSign(signParams);
			result.put("app_signature", app_signature);
			result.put("sign_method", "sha1");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result.toString();
	}


	

	/**
	 * The hash input uses raw values followed by key=AppConfig.deviceId, while the returned query
	 * is URL-encoded. For example, a=1 and b=x y hash "a=1&b=x y&key=…" and return
	 * "a=1&b=x+y&sign=HEX".
	 */
	private String buildQueryWithSign(List<NameValuePair> params) {
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < params.size(); i++){
			builder.append(params.get(i).getName());
			builder.append('=');
			builder.append(params.get(i).getValue());
			builder.append('&');
		}
		builder.append("key=");
		builder.append(AppConfig.deviceId);
		String string = builder.toString();
		String sign = HashUtil.hashHex(string.getBytes()).toUpperCase();
		return URLEncodedUtils.format(params, "utf-8") + "&sign=" + sign;
	}

	/**
	 * 向微信通信，得到access_token
	 */
	private void fetchAccessTokenThenPrepay(final Activity activity,
			final float totalFee, final String out_trade_no,
			final String subject, final String body, final String notify_url) {
		ProgressDialog pg = ProgressDialog.show(activity, StringUtils.getResString(R.string.waiting_wxpay), StringUtils.getResString(R.string.getting_weixin_info));
		new WxAccessTokenThread(this, totalFee, out_trade_no, subject, body, notify_url, pg).start();
		
	}

	
	/**
	 * Runs on the thread TaskRunner.post targets, after buildPayParams has set nonceStr,
	 * packageValue and timestamp for this order. packageValue is sent with the prefix Sign=.
	 */
	void sendPayRequest(WxPrepayResult result){
		PayReq req = new PayReq();
		req.appId = AppConfig.wechatAppId;
		req.partnerId = "";
		req.prepayId = result.prepayId;
		req.nonceStr = nonceStr;
		req.timeStamp = String.valueOf(timestamp);
		req.packageValue = "Sign=" + packageValue;
		List<NameValuePair> endParams = new LinkedList<NameValuePair>();
		endParams.add(new BasicNameValuePair("appid", req.appId));
		endParams.add(new BasicNameValuePair("appkey", AppConfig.pushToken));
		endParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		endParams.add(new BasicNameValuePair("package", req.packageValue));
		endParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		endParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		endParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		// Signed over seven parameters in alphabetical order, with partnerid empty, using the same
		// createSign rule as the prepay body.
		String signEnd = createSign(endParams);
		req.sign = signEnd;
		api.sendReq(req);
	}

	/**
	 * 32 SecureRandom bytes passed through HashUtil.hashHex give a fresh hex nonce for each
	 * buildPayParams call.
	 */
	private String createNonceStr() {
		byte[] validate = new byte[32];
		new SecureRandom().nextBytes(validate);
		return HashUtil.hashHex(validate);
	}

	/**
	 * Joins name=value pairs with '&' and no trailing separator, then hashes the result with
	 * DialogUtils.sha1Hex. For example, appid=a and timestamp=5 give appid=a&timestamp=5. An empty
	 * list makes params.get(0) throw.
	 */
	private String createSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		int size = params.size();
		int i = 0;
		for (; i < size - 1; i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append(params.get(i).getName());
		sb.append('=');
		sb.append(params.get(i).getValue());
		return DialogUtils.sha1Hex(sb.toString());
	}

	private long currentTimeSeconds() {
		long currentTimeSeconds = System.currentTimeMillis() / 1000;
		return currentTimeSeconds;
	}

	@Override
	public void share(Activity activity, String out_trade_no, String subject,
			String body, float totalFee, String notify_url) {
		if(api == null){
			api = WXAPIFactory.createWXAPI(activity, AppConfig.wechatAppId);
		}
		
		int wxSdkVersion = api.getWXAppSupportAPI();
		long currentTimeSeconds = System.currentTimeMillis() / 1000;
		if (wxSdkVersion < 0x22000001) {
			Toast.makeText(activity, "当前微信版本不支持支付功能，请升级微信到最新版本", Toast.LENGTH_LONG).show();
		} else if (cachedAccessToken != null && cachedAccessToken.length() > 0 && currentTimeSeconds - cachedAccessTokenTime < 3000) {
			// The token is reused only if it is non-empty and was cached less than 3000 seconds
			// ago. If cached at t=1000, a call at t=3999 reuses it, while one at t=4000 refetches.
			requestPrepay(cachedAccessToken, totalFee, out_trade_no, subject, body, notify_url);
		} else {
			fetchAccessTokenThenPrepay(activity, totalFee, out_trade_no, subject, body, notify_url);
		}
	}
	
	/**
	 * 申请生成预支付id
	 */
	public void requestPrepay(String accessToken, float totalFee, String out_trade_no,
			String subject, String body, String notify_url){
		// The dialog is built on the application context and dismissed by WxPrepayCallback.
		ProgressDialog pg = ProgressDialog.show(MApplication.getInstance(), StringUtils.getResString(R.string.waiting_wxpay), StringUtils.getResString(R.string.fetching_prepay_id));
		new WxPrepayThread(this, accessToken, totalFee, out_trade_no, subject, body, notify_url, pg).start();
	}
	
	/**
	 * Overridden as a no-op, so calling notifyCallback on this helper does nothing.
	 */
	@Override
	public void notifyCallback() {
	}
	/**
	 * 发起微信支付
	 */
	public boolean sendWeChatPay(PrepayEntity entity, Activity activity){
		// Stays false when WeChat is not installed or its support level is below 0x22000001.
		// Otherwise it holds api.sendReq's result.
		boolean sendReq = false;
		// WXPayEntryActivity.appId is set only when api is created here. An api already made by
		// share keeps its own app id.
		if(api == null){
			WXPayEntryActivity.appId = entity.appid;
			api = WXAPIFactory.createWXAPI(activity, entity.appid);
		}
		if(!api.isWXAppInstalled()){
			Toast.makeText(MApplication.getInstance(), "请先安装微信", Toast.LENGTH_LONG).show();
		} else if(api.getWXAppSupportAPI() < 0x22000001){
			Toast.makeText(MApplication.getInstance(), "当前微信版本不支持支付功能，请升级微信到最新版本", Toast.LENGTH_LONG).show();
		} else {
			PayReq req = new PayReq();
			req.appId = entity.appid;
			req.partnerId = entity.partnerid;
			req.prepayId = entity.prepayid;
			req.nonceStr = entity.noncestr;
			req.timeStamp = entity.timestamp;
			req.packageValue = entity.packagevalue;
			req.sign = entity.sign;
			sendReq = api.sendReq(req);
			Log.i("nero", "sendReq:" + sendReq);
		}
		return sendReq;
	}
}
