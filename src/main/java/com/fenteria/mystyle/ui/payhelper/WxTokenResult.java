/*
 * Parses the access-token reply into a status, token and expiry, or errcode and errmsg.
 */
package com.fenteria.mystyle.ui.payhelper;

import org.json.JSONObject;

final class WxTokenResult {
	public WxResultCode status = WxResultCode.ERR_OTHER;
	public String accessToken;
	public int expiresIn, errCode;
	public String errMsg;
	/**
	 * Null or empty input, a reply without access_token, or an unreadable field all end in
	 * ERR_JSON. Only access_token plus an integer expires_in gives ERR_OK.
	 */
	public void parseTokenResponse(String response){
		if(response == null || response.length() <= 0){
			status = WxResultCode.ERR_JSON;
			return;
		}
		try {
			JSONObject json = new JSONObject(response);
			if(json.has("access_token")){
				accessToken = json.getString("access_token");
				expiresIn = json.getInt("expires_in");
				status = WxResultCode.ERR_OK;
			} else {
				errCode = json.getInt("errcode");
				errMsg = json.getString("errmsg");
				status = WxResultCode.ERR_JSON;
			}
		} catch (Exception e) {
			status = WxResultCode.ERR_JSON;
		}
		
	}
}
