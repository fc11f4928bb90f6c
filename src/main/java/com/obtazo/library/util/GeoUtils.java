package com.obtazo.library.util;

/**
 * The user and group lists' name for DistanceUtil's distance text.
 */
public final class GeoUtils {

	private GeoUtils() {
	}

	public static String distanceText(Double latitude, Double longitude) {
		return DistanceUtil.getDistanceString(latitude, longitude);
	}

	public static String describeLocation(Double latitude, Double longitude) {
		return DistanceUtil.getDistanceString(latitude, longitude);
	}
}
