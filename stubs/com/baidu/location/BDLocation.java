// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one location fix.
// fromSetting() builds the fix the settings give: system properties mystyle.location.lat,
// .lng, .radius, .country, .province, .city, .district, .cityCode and .addr (defaults: the centre of
// Beijing).
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private float radius;
    private String country;
    private String province;
    private String city;
    private String district;
    private String cityCode;
    private String addrStr;

    /**
     * The Baidu SDK has no such factory, as its fixes come from its location service; here each
     * call reads the system properties afresh, and one that is not a number throws
     * NumberFormatException.
     */
    public static BDLocation fromSetting() {
        BDLocation l = new BDLocation();
        l.latitude = Double.parseDouble(System.getProperty("mystyle.location.lat", "39.9042"));
        l.longitude = Double.parseDouble(System.getProperty("mystyle.location.lng", "116.4074"));
        l.radius = Float.parseFloat(System.getProperty("mystyle.location.radius", "30"));
        l.country = System.getProperty("mystyle.location.country", "中国");
        l.province = System.getProperty("mystyle.location.province", "北京市");
        l.city = System.getProperty("mystyle.location.city", "北京市");
        l.district = System.getProperty("mystyle.location.district", "东城区");
        l.cityCode = System.getProperty("mystyle.location.cityCode", "131");
        l.addrStr = System.getProperty("mystyle.location.addr", l.province + l.district);
        return l;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
