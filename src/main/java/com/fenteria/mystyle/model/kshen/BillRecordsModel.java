/*
 * Reads one bill record from JSON and formats its amount and date for display.
 */
package com.fenteria.mystyle.model.kshen;

import com.fenteria.mystyle.abs.FenteriaModel;
import com.obtazo.library.util.DateUtil;

import org.json.JSONObject;

public class BillRecordsModel extends FenteriaModel {

	public String actionName;
	public int balance;
	public long createDate;

	public BillRecordsModel(JSONObject json) {
		super();
		actionName = json.optString("actionName");
		balance = json.optInt("balance");
		createDate = json.optLong("createDate");
	}
	
	public String getBalance() {
		// balance holds hundredths: 1234 gives "+12.34", -50 gives "-0.50", and 0 gives "0.00"
		// with no sign.
		if(balance>0){
			return "+"+String.format("%.2f", balance/100.0);
		}else{
			return String.format("%.2f", balance/100.0);
		}
	}
	public String getCreateDate() {
		return DateUtil.getCreateTime(createDate);
	}

}
