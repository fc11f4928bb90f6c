/*
 * Holds a place read from JSON: latitude, longitude, province, city and address.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

/**
 * A place: coordinates and its names.
 */
public final class MLocation extends FenteriaModel {
	private static final long serialVersionUID = 1L;

	public double latitude;
	public double longitude;
	public String province;
	public String city;
	public String address;

	public MLocation() {
	}

	public MLocation(JSONObject json) {
		super(json);
		// The null check lets a null json leave the coordinates at 0.0 and the three names null.
		if (json != null) {
			// A missing coordinate becomes 0.0.
			latitude = json.optDouble("latitude", 0);
			longitude = json.optDouble("longitude", 0);
			province = json.optString("province");
			city = json.optString("city");
			address = json.optString("address");
		}
	}
}
