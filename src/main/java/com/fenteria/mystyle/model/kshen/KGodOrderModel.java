/*
 * Reads an order record from JSON into public fields; place, address, skills and skillId pass
 * through StringUtil.ConvertNull. getPayChannel turns the channel code into a payment-method
 * label.
 */
package com.fenteria.mystyle.model.kshen;

import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.abs.AbsModel;

import org.json.JSONObject;

/**
 * K神订单
 */
public class KGodOrderModel extends AbsModel {
	
	public String uid;
	//订单号
	public String orderNo;
	public String playerId;
	public String kGodId;
	public long startTime;
	public long endTime;
	public int duration;
	public String place;
	//订单地址
	public String address;
	//订单金额，点数
	public double amount;
	//订单状态
	public int status;
	//支付方式
	public int channel;
	public int completedStatus;
	public int evaluationStatus;
	public int receiptStatus;
	public int refundStatus;
	public int answerStatus;
	public String skills;
	public long createTime;
	public String comment;
	public String skillId;
	public String skillName;
	public String unitType;
	public int complainedStatus;
	public int pubStatus;
	public int acceptOrder;
	
	/**
	 * json must not be null, because every field is read from it directly; missing keys give empty
	 * strings, zeros or the amount default.
	 */
	public KGodOrderModel(JSONObject json){
		uid = json.optString("uid"); 
		orderNo = json.optString("orderNo"); 
		playerId = json.optString("playerId"); 
		kGodId = json.optString("kGodId"); 
		startTime = json.optLong("startTime"); 
		endTime = json.optLong("endTime"); 
		duration = json.optInt("duration"); 
		place = StringUtil.ConvertNull(json.optString("place")); 
		address = StringUtil.ConvertNull(json.optString("address")); 
		// The explicit 0 default keeps a missing amount at 0 rather than NaN.
		amount = json.optDouble("amount",0); 
		status = json.optInt("status"); 
		channel = json.optInt("channel"); 
		completedStatus = json.optInt("completedStatus"); 
		evaluationStatus = json.optInt("evaluationStatus"); 
		receiptStatus = json.optInt("receiptStatus"); 
		refundStatus = json.optInt("refundStatus"); 
		answerStatus = json.optInt("answerStatus"); 
		skills = StringUtil.ConvertNull(json.optString("skills")); 
		createTime = json.optLong("createTime"); 
		comment = json.optString("comment"); 
		skillId = StringUtil.ConvertNull(json.optString("skillId")); 
		skillName = json.optString("skillName"); 
		unitType = json.optString("unitType"); 
		complainedStatus = json.optInt("complainedStatus"); 
		pubStatus = json.optInt("pubStatus"); 
		acceptOrder = json.optInt("acceptOrder");
	}
	
	public double getAmount(){
		return amount;
	}
	
	public String getPayChannel(){
		// 1 maps to Alipay, 2 to WeChat and 0 to balance payment; any other code gives an empty
		// string. A missing channel reads as 0, so it shows balance payment.
		return channel == 1 ? "支付宝" : (channel == 2 ? "微信" : (channel == 0 ? "余额支付" : ""));
	}
	
}
