/*
 * Holds an upload token and the target file url read from a response, or nothing when built with
 * the empty constructor.
 */
package com.fenteria.mystyle.model.result;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

public final class UploadTokenResult extends BaseModel2 {

	public String token;
	/** 文件路径 **/
	public String fileUrl;

	public UploadTokenResult() {
		super();
	}

	public UploadTokenResult(JSONObject json) {
		super(json);
		token = json.optString("token");
		fileUrl = json.optString("fileUrl");
	}
}
