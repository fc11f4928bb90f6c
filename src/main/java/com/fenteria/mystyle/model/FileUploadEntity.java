package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

/**
 * The answer to one file upload: its result text (the file's address) and an error code.
 */
public final class FileUploadEntity extends FenteriaModel {
	private static final long serialVersionUID = 1L;

	public String result;
	public int errCode;

	public FileUploadEntity() {
	}

	public FileUploadEntity(JSONObject json) {
		super(json);
		result = json.optString("result");
		errCode = json.optInt("errCode");
	}
}
