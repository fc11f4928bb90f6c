package com.obtazo.library.manager;

import com.baidu.location.BDLocation;
import com.obtazo.library.image.AddressCallback;
import com.obtazo.library.image.LocationHelper;

/**
 * The app's name for LocationHelper: the last fix, a new fix on request, and the province and
 * city of a point.
 */
public final class MyLocationManager {

	/**
	 * AddressCallback under the names the K-god screens use.
	 */
	public interface OnGetProvinceAndCityListener extends AddressCallback {
		void onGetProvince(String province);

		void onGetCity(String city);

		void onGetProvinceAndCity(String province, String city);

		void onFailed();

		@Override
		default void onProvince(String provinceName) {
			onGetProvince(provinceName);
		}

		@Override
		default void onAddress(String provinceName, String cityName) {
			onGetCity(cityName);
			onGetProvinceAndCity(provinceName, cityName);
		}

		@Override
		default void onFailure() {
			onFailed();
		}
	}

	private MyLocationManager() {
	}

	public static BDLocation getLocation() {
		return LocationHelper.getLastLocation();
	}

	public static void requestLocation() {
		LocationHelper.requestLocation();
	}

	public static String getProvince() {
		return LocationHelper.getProvince();
	}

	public static String getCity() {
		return LocationHelper.getCity();
	}

	public static boolean isGpsOpen() {
		return LocationHelper.isGpsEnabled();
	}

	public static void getProvinceAndCity(double latitude, double longitude, OnGetProvinceAndCityListener listener) {
		LocationHelper.reverseGeocode(latitude, longitude, listener);
	}
}
