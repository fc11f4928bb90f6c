/*
 * Wraps LocationHelper in static calls for the last fix, a new fix request, the stored province
 * and city, the GPS check and reverse geocoding of a point. OnGetProvinceAndCityListener lets a
 * screen implement its four own methods while LocationHelper sees a plain AddressCallback, because
 * the default methods forward each callback. The four-argument getProvinceAndCity chains two
 * steps: the reverse geocode's address answer first reaches the listener, then starts a
 * DistrictSearch for that city, whose result goes to the district listener.
 */
package com.obtazo.library.manager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.obtazo.library.image.AddressCallback;
import com.obtazo.library.image.LocationHelper;

/**
 * The app's name for LocationHelper: the last fix, a new fix on request, and the province and
 * city of a point, and the district answer for that city.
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

		/**
		 * One address fans out to two callbacks, onGetCity first and then onGetProvinceAndCity, so
		 * an implementer receives the city twice for a single answer.
		 */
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

	/**
	 * The listener is handed over directly as the AddressCallback; its default methods route each
	 * answer to the onGet... and onFailed methods.
	 */
	public static void getProvinceAndCity(double latitude, double longitude, OnGetProvinceAndCityListener listener) {
		LocationHelper.reverseGeocode(latitude, longitude, listener);
	}

	/**
	 * Reverse-geocodes the point for the listener, then searches the city it gave and passes that
	 * answer to districtListener.
	 */
	public static void getProvinceAndCity(double latitude, double longitude,
			final OnGetProvinceAndCityListener listener,
			final OnGetDistricSearchResultListener districtListener) {
		// onProvince and onFailure only forward, so a failed reverse geocode reaches the listener
		// but never districtListener.
		LocationHelper.reverseGeocode(latitude, longitude, new AddressCallback() {
			@Override
			public void onProvince(String provinceName) {
				listener.onProvince(provinceName);
			}

			@Override
			public void onAddress(String provinceName, String cityName) {
				listener.onAddress(provinceName, cityName);
				// The listener gets the address before the district search begins, so its
				// callbacks always precede the district result.
				searchDistrict(cityName, districtListener);
			}

			@Override
			public void onFailure() {
				listener.onFailure();
			}
		});
	}

	/**
	 * Each call makes its own DistrictSearch, and the listener destroys it before passing the
	 * result on, so one instance serves exactly one answer.
	 */
	private static void searchDistrict(String cityName, final OnGetDistricSearchResultListener districtListener) {
		final DistrictSearch search = DistrictSearch.newInstance();
		search.setOnDistrictSearchListener(new OnGetDistricSearchResultListener() {
			@Override
			public void onGetDistrictResult(DistrictResult result) {
				search.destroy();
				districtListener.onGetDistrictResult(result);
			}
		});
		// The listener is set before searchDistrict is called, so the result has a receiver when
		// it comes back.
		search.searchDistrict(new DistrictSearchOption().cityName(cityName));
	}
}
