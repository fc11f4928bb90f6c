/*
 * Holds the fields of a prepay order returned by the server, one JSON key each; a null JSON object
 * leaves all fields null.
 */
package com.fenteria.mystyle.model;

import com.google.gson.annotations.SerializedName;
import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

/**
 * 预支付单Bean
 */
public class PrepayEntity extends BaseModel2{

	public String appid;//App 的 appid 
	public String noncestr;//随机字符串
	/**
	 * package is a Java keyword, so the field has another name and this annotation maps it to
	 * "package" for Gson; the constructor reads that key directly.
	 */
	@SerializedName("package")
	public String packagevalue;//package 字段
	public String partnerid;//商户id （商家号
	public String prepayid;//支付交易会话ID
	public String sign;//签名
	public String timestamp;//时间戳
	
	public PrepayEntity(JSONObject jsonObject) {
		super();
		if(jsonObject !=null){
			this.appid=jsonObject.optString("appid");
			this.noncestr=jsonObject.optString("noncestr");
			this.packagevalue=jsonObject.optString("package");
			this.partnerid=jsonObject.optString("partnerid");
			this.prepayid=jsonObject.optString("prepayid");
			this.sign=jsonObject.optString("sign");
			this.timestamp=jsonObject.optString("timestamp");
		}
	}
}
