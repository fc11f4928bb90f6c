/*
 * Holds one recharge option, a price in fen with its description, and formats the price in yuan.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

/**
 * 充值方案内容体<br/>
 * rmb充值人民币<br/>
 * description充值方案描述<br/>
 */
public final class RechargeValueEntity extends FenteriaModel{

	public int rmb;//充值人民币(分)
	public String description;//充值描述

	public RechargeValueEntity(JSONObject jsonObject) {
		super(jsonObject);
		this.description=jsonObject.optString("description");
		this.rmb=jsonObject.optInt("rmb");
	}
	
	/** 以元为单位格式化金额，整数时不带小数 */
	public String formatRmbYuan() {
		// Divides by 100 as a float, so 1000 gives "10" and 1050 gives "10.5".
		float f = rmb / 100f;
		return f % 1.0f == 0.0 ? String.valueOf((int) f) : String.valueOf(f);
	}
}
