/*
 * Parses an upload reply into its status, its request id and a list of Token objects, one built
 * per entry of the tokens array.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 上传获取过来到的TOKEN TOKEN_LIST:TOKEN的列表 requestId:返回的请求ID status:返回的状态码
 * **/
public class TokenModel extends BaseModel2 {

	public ArrayList<Token> token_list;
	public String requestId;
	public int status;

	public TokenModel(JSONObject data) {
		status = data.optInt("status");
		requestId = data.optString("requestId");
		// token_list stays null, not empty, when tokens is missing or is not an array, so callers
		// must check it.
		if (data.has("tokens")) {
			JSONArray jsonArr = data.optJSONArray("tokens");
			if (jsonArr != null) {
				token_list = new ArrayList<Token>();
				for (int i = 0; i < jsonArr.length(); i++) {
					token_list.add(new Token(jsonArr.optJSONObject(i)));
				}
			}
		}
	}

}
