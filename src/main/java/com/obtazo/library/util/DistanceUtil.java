package com.obtazo.library.util;

import com.baidu.location.BDLocation;
import com.obtazo.library.manager.MyLocationManager;

/**
 * Distance from this phone's last location fix to a point, in metres or as text ("800m",
 * "1.2km"); "" or -1 while there is no fix or no point.
 */
public final class DistanceUtil {

	private static final double EARTH_RADIUS = 6378137.0;

	private DistanceUtil() {
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	public static double getDistanceDouble(Double latitude, Double longitude) {
		BDLocation location = MyLocationManager.getLocation();
		if (location == null || latitude == null || longitude == null) {
			return -1;
		}
		return distance(location.getLatitude(), location.getLongitude(), latitude, longitude);
	}

	public static String getDistanceString(Double latitude, Double longitude) {
		return getDistanceString(getDistanceDouble(latitude, longitude));
	}

	public static String getDistanceString(double meters) {
		if (meters < 0) {
			return "";
		} else if (meters < 1000) {
			return (int) meters + "m";
		}
		return String.format(java.util.Locale.US, "%.1fkm", meters / 1000);
	}
}
