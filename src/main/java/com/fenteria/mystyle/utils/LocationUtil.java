/*
 * Reads the current province, city, country and city code from the library's MyLocationManager,
 * and shortens Chinese province names. Missing location data gives null or "" results.
 */
package com.fenteria.mystyle.utils;

import android.text.TextUtils;

import com.obtazo.library.manager.MyLocationManager;

public final class LocationUtil {

    public static String[] getProvinceAndCity() {
        String[] result = new String[2];
        // With GPS off or no location fix, both entries stay null.
        if (MyLocationManager.isGpsOpen() && MyLocationManager.getLocation() != null) {
            result[0] = checkProvince(MyLocationManager.getProvince());
            // municipalities and special administrative regions use the district as city
            if (result[0] != null
                    && "北京上海重庆天津香港澳门".contains(result[0])) {
                result[1] = MyLocationManager.getLocation().getDistrict();
            } else {
                result[1] = MyLocationManager.getCity();
            }
        }
        // An empty province becomes null, while the city entry keeps whatever value was read.
        if (TextUtils.isEmpty(result[0])) {
            result[0] = null;
        }
        return result;
    }

    public static String getCountry() {
        String result = "";
        if (MyLocationManager.getLocation() != null) {
            result = MyLocationManager.getLocation().getCountry();
            if (result == null) {
                result = "";
            }
        }
        return result;
    }

    public static boolean isChina() {
        return getCountry().contains("中国");
    }

    public static String getCityCode() {
        String result = "";
        if (MyLocationManager.getLocation() != null) {
            result = MyLocationManager.getLocation().getCityCode();
            if (result == null) {
                result = "";
            }
        }
        return result;
    }

    public static String checkProvince(String province) {

        // Applies only inside China or to an empty value; elsewhere the name is returned as it is.
        // Example: "广东省" becomes "广东" and "黑龙江省" becomes "黑龙江". A name of two characters or fewer
        // is kept unchanged.
        if (isChina() || StringUtil.isEmpty(province)) {
            if (!StringUtil.isEmpty(province) && province.length() > 2) {
                if (province.startsWith("黑龙江") || province.startsWith("内蒙古")) {
                    province = province.substring(0, 3);
                } else {
                    province = province.substring(0, 2);
                }
            }
        }
        return province;
    }
}
