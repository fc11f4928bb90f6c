/*
 * Parses poster advert info on top of FenteriaModel: image url, version, last modified time and
 * status.
 */
package com.fenteria.mystyle.model.result;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

public final class GetPosterAdvertInfoResult extends FenteriaModel {
	private static final long serialVersionUID = 946067509949502795L;
	/** 图片地址 **/
	public String url;
	/** 图片版本 **/
	public float version;
	/** 最后修改时间 **/
	public long createDate;
	public int status;

	public GetPosterAdvertInfoResult() {
		super();
	}

	public GetPosterAdvertInfoResult(JSONObject json) {
		super(json);
		url = json.optString("url");
		// version is read as a string and then parsed. A missing key parses "0" to 0.0, and a
		// non-numeric string throws NumberFormatException.
		version = Float.valueOf(json.optString("version", "0"));
		createDate = json.optLong("createDate");
		status = json.optInt("status");
	}
}
