/*
 * Builds the signed order string for the Alipay SDK. Each declared field becomes a parameter named
 * after the field, and the pairs are joined as name="value" with '&'. The string is signed by
 * RsaSigner, then the URL-encoded sign and sign_type are appended.
 */
package com.fenteria.mystyle.ui.payhelper;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.util.RsaSigner;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

final class AlipayRequest extends FenteriaRequest {
	private final String service = "mobile.securitypay.pay";
	private final String partner = "YOUR_ALIPAY_PARTNER_ID";
	private final String _input_charset = "utf-8";
	private final String appenv = "android";
	private final String payment_type = "1";
	private final String seller_id = "YOUR_ALIPAY_PARTNER_ID";
	private String out_trade_no;
	private String subject;
	private String body;
	private float total_fee;
	private String notify_url;
	public AlipayRequest(String outTradeNo, String subject, String body, float totalFee, String notifyUrl){
		this.out_trade_no = outTradeNo;
		this.subject = subject;
		this.body = body;
		this.total_fee = totalFee;
		this.notify_url = notifyUrl;
	}
	// Field names of this class are used as the order parameter names.
	public String buildSignedOrder() throws UnsupportedEncodingException {
		Map<String, String> buildParam = new HashMap<String, String>();
		// Reflection reads every declared field, so adding or renaming a field changes the order
		// parameters. A null field makes toString throw, and the catch leaves that parameter out.
		for(Field f : getClass().getDeclaredFields()){
			try {
				buildParam.put(f.getName(), f.get(this).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		StringBuilder builder = new StringBuilder();
		// Pairs follow HashMap order, not declaration order. For example, total_fee 12.5f appends
		// total_fee="12.5"&.
		for (Map.Entry<String, String> i : buildParam.entrySet()) {
			builder.append(i.getKey());
			builder.append("=\"");
			builder.append(i.getValue());
			builder.append("\"&");
		}
		// Removes the trailing '&', so the signed text ends with a closing quote.
		builder.deleteCharAt(builder.length() - 1);
		String sign = RsaSigner.sign(
				builder.toString(),
				"YOUR_RSA_PRIVATE_KEY");
		builder.append("&sign=\"");
		builder.append(URLEncoder.encode(sign, "UTF-8"));
		builder.append("\"&sign_type=\"RSA\"");
		return builder.toString();
	}

}
