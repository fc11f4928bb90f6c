package com.obtazo.library.util;

import android.location.Address;
import android.location.Geocoder;

import com.obtazo.library.abs.BaseApplication;

import java.util.List;
import java.util.Locale;

/**
 * The address of a point (city and district) from the platform geocoder; "" when none is known.
 * Blocks while the geocoder looks it up.
 */
public final class LocationUtils {

	private LocationUtils() {
	}

	public static String getAddress(double latitude, double longitude) {
		try {
			List<Address> addresses = new Geocoder(BaseApplication.getInstance(), Locale.CHINA)
					.getFromLocation(latitude, longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				StringBuilder sb = new StringBuilder();
				if (address.getLocality() != null) sb.append(address.getLocality());
				if (address.getSubLocality() != null) sb.append(address.getSubLocality());
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
