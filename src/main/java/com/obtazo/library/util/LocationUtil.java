package com.obtazo.library.util;

/**
 * The player and group lists' name for DistanceUtil's distance text.
 */
public final class LocationUtil {

	private LocationUtil() {
	}

	public static String formatDistance(Double latitude, Double longitude) {
		return DistanceUtil.getDistanceString(latitude, longitude);
	}

	public static String formatLocation(Double latitude, Double longitude) {
		return DistanceUtil.getDistanceString(latitude, longitude);
	}
}
