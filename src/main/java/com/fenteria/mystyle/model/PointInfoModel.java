/*
 * Copies a Baidu map PoiInfo result into plain fields and adds a distance value and its display
 * string from DistanceUtil.
 */
package com.fenteria.mystyle.model;

import com.baidu.mapapi.search.core.PoiInfo;
import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.util.DistanceUtil;

public class PointInfoModel extends AbsModel {

    public String name;
    public String address;
    public String city;

    /**
     * 纬度
     */
    public double lat;

    /**
     * 经度
     */
    public double lng;

    public String phoneNum;
    public String postCode;
    public String distanceStr;
    public double distance;

    public boolean isSelected;//是否被选中

    /**
     * addr and addr.location must be non-null. lat and lng are assigned before the distance is
     * computed from them, and distanceStr is formatted from that result, so this order must stay.
     */
    public PointInfoModel(PoiInfo addr) {
        this.name = addr.name;
        this.address = addr.address;
        this.lat = addr.location.latitude;
        this.lng = addr.location.longitude;
        this.city = addr.city;
        this.phoneNum = addr.phoneNum;
        this.postCode = addr.postCode;
        this.distance = DistanceUtil.getDistanceDouble(lat, lng);
        this.distanceStr = DistanceUtil.getDistanceString(distance);
    }
}
