/*
 * Shortens province names to the forms in CityList and reads the current province and city from
 * LocationHelper.
 */
package com.fenteria.mystyle.utils;

import com.fenteria.mystyle.config.CityList;
import com.obtazo.library.image.LocationHelper;

public final class RegionUtils {

	public static String getShortRegion(String province) {
		// Null or empty input becomes 国际, which is also returned when the shortened name is not in
		// CityList.PROVINCES. The two three-character provinces keep three characters and all
		// others keep two, e.g. 广东省 becomes 广东.
		String region = StringUtils.isEmpty2(province) ? "国际" : province;
		if (region.length() > 2) {
			if (region.startsWith("黑龙江") || region.startsWith("内蒙古")) {
				region = region.substring(0, 3);
			} else {
				region = region.substring(0, 2);
			}
		}
		for (String city : CityList.PROVINCES) {
			if (region.equals(city)) {
				return region;
			}
		}
		return "国际";
	}

	/**
	 * 
	 * @return the first element is province and the second is city
	 */
	public static String[] getCurrentRegion() {
		String[] region = new String[2];
		// Both entries stay null when GPS is off or no last location is known.
		if (LocationHelper.isGpsEnabled() && (LocationHelper.getLastLocation() != null)) {
			region[0] = getShortRegion(LocationHelper.getProvince());
			// For these six names the district, not the city, fills the second entry.
			if ("北京上海重庆天津香港澳门".contains(region[0])) {
				region[1] = LocationHelper.getLastLocation().getDistrict();
			} else {
				region[1] = LocationHelper.getCity();
			}
		}
		return region;
	}
}
