/*
 * Shop prop entry read from a JSON object. Its constructor also passes the zip cache directory and
 * the resource URL, made absolute by ImageUrlUtils, to DownloadHelper.downloadFile. That call runs
 * for every instance, so parsing a list makes one call per item. The text fields keep the JSON
 * text as it is; only tag is normalised.
 */
package com.fenteria.mystyle.model.box;

import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.utils.DownloadHelper;
import com.fenteria.mystyle.utils.ImageUrlUtils;

import java.io.File;

import org.json.JSONObject;

public final class PropsBox extends FenteriaModel
{
	private static final long serialVersionUID = 6099918477350675753L;
	/* 商品名称 */
	public String name;
	/* 单价 */
	public String unitPrice;
	/* 说明 */
	public String remark;
	/* 编码 */
	public String charset;
	/* 商品大图 */
	public String maxImageUrl;
	/* 商品小图 */
	public String minImageUrl;
	/* 签约价 */
	public String signPrice;
	/* 是否有赠送功能 0表示没有 1表示有 */
	public String sendBalance;
	/* 资源地址 */
	public String resource;

	public String tag;

	public PropsBox(JSONObject jsonObject) {
		super(jsonObject);
		name = jsonObject.optString("name");
		unitPrice = jsonObject.optString("unitPrice");
		remark = jsonObject.optString("remark");
		charset = jsonObject.optString("charset");
		maxImageUrl = jsonObject.optString("maxImageUrl");
		minImageUrl = jsonObject.optString("minImageUrl");
		signPrice = jsonObject.optString("signPrice");
		sendBalance = jsonObject.optString("sendBalance");
		resource = jsonObject.optString("resource");

		tag = jsonObject.optString("tag");

		// Android's org.json returns the text "null" for a JSON null value, so both that text and
		// a null reference become an empty tag.
		if (tag == null || tag.equals("null"))
			tag = "";
		//资源预下载
		DownloadHelper.downloadFile(new File(AppConfig.getZipCachePath()),
				ImageUrlUtils.ensureAbsoluteUrl(resource));

	}
}
