/*
 * Holds a gift read from server JSON: its short name, its small image (passed through
 * ensureAbsoluteUrl) and a count.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;
import com.fenteria.mystyle.utils.ImageUrlUtils;

import org.json.JSONObject;

/**
 * A gift and how many of it.
 */
public final class Gift extends FenteriaModel {
	private static final long serialVersionUID = 1L;

	public String shortName;
	public String imageMin;
	public int num;

	public Gift() {
	}

	public Gift(JSONObject json) {
		super(json);
		shortName = json.optString("shortName");
		imageMin = ImageUrlUtils.ensureAbsoluteUrl(json.optString("imageMin"));
		// num is 0 when the key is absent.
		num = json.optInt("num");
	}
}
