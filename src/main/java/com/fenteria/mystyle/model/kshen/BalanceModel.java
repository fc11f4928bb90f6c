/*
 * Holds an account balance and the amount that can be transferred out, both zero by default.
 */
package com.fenteria.mystyle.model.kshen;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

public class BalanceModel extends FenteriaModel {
	//余额
	public double balance;
	//可转出收益
	public double ableBalance;
	
	public BalanceModel() {
		super();
		balance = 0;
		ableBalance = 0;
	}
	public BalanceModel(JSONObject json) {
		super();
		// A missing or non-numeric key keeps the amount at 0 rather than NaN.
		balance = json.optDouble("balance", 0);
		ableBalance = json.optDouble("ableBalance", 0);
	}
}
