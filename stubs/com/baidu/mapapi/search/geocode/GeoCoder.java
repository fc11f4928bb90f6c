// Stand-in for the Baidu search SDK (GeoCoder): answers a reverse geocode from the places it
// knows: the location the settings give (com.baidu.location.BDLocation.fromSetting) and the
// places of KnownPlaces; the nearest within 5 km gives the address, else "not found". Answers
// arrive on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.KnownPlaces;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {

    private static final double MAX_DISTANCE = 5000;

    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        LatLng at = option.location;
        BDLocation setting = BDLocation.fromSetting();
        ReverseGeoCodeResult.AddressComponent detail = null;
        String address = null;
        double best = DistanceUtil.getDistance(at, new LatLng(setting.getLatitude(), setting.getLongitude()));
        if (best <= MAX_DISTANCE) {
            detail = new ReverseGeoCodeResult.AddressComponent();
            detail.province = setting.getProvince();
            detail.city = setting.getCity();
            detail.district = setting.getDistrict();
            // Street and street number stay empty in this stub, where the SDK fills them from its
            // own data.
            detail.street = "";
            detail.streetNumber = "";
            address = setting.getAddrStr();
        }
        for (PoiInfo poi : KnownPlaces.pois()) {
            double d = DistanceUtil.getDistance(at, poi.location);
            if (d <= MAX_DISTANCE && d < best && detail != null) {
                best = d;
                address = poi.address;
            }
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(detail, address, at);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
