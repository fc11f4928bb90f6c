/*
 * Holds one upload grant read from JSON: a type number, token, file name and upload URL; the
 * constructor leaves file null.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

import java.io.File;

import org.json.JSONObject;

public class Token extends BaseModel2 {
	public int type;
	public String token;
	public String fileName;
	public String uploadUrl;

	public File file;

	public Token(JSONObject data) {
		type = data.optInt("type");
		token = data.optString("token");
		fileName = data.optString("fileName");
		uploadUrl = data.optString("uploadUrl");
	}

}
