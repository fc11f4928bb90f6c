/*
 * Parses the prepay reply into a status and prepay id, plus errcode and errmsg.
 */
package com.fenteria.mystyle.ui.payhelper;

import org.json.JSONObject;

final class WxPrepayResult {
	public WxResultCode status = WxResultCode.ERR_OTHER;
	public String prepayId;
	public int errCode;
	public String errMsg;
	/**
	 * ERR_OK needs prepayid plus an integer errcode and a string errmsg. If either of those is
	 * missing, the throw is caught and ERR_JSON is set, as for empty or non-JSON input.
	 */
	public void parsePrepayResponse(String response){
		if(response == null || response.length() <= 0){
			status = WxResultCode.ERR_JSON;
			return;
		}
		try {
			JSONObject json = new JSONObject(response);
			if(json.has("prepayid")){
				prepayId = json.getString("prepayid");
				status = WxResultCode.ERR_OK;
			} else {
				status = WxResultCode.ERR_JSON;
			}
			errCode = json.getInt("errcode");
			errMsg = json.getString("errmsg");
		} catch (Exception e) {
			status = WxResultCode.ERR_JSON;
		}
	}
}
