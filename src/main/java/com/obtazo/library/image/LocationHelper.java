/*
 * Wraps one shared Baidu LocationClient and the last fix it delivered, plus reverse geocoding of
 * coordinates into addresses. startLocation builds the client on first use and starts it.
 * LocationReceiver stores each fix in lastLocation, stops the client and, when callbacks are
 * pending, starts a reverse geocode. reverseGeocode records the callback in pendingCallbacks and
 * creates one GeoCoder per request, destroying it after the reverse result or when the request is
 * not sent. The Baidu map SDK is initialized when the class loads.
 */
package com.obtazo.library.image;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obtazo.library.abs.BaseApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * 定位服务帮助类，基于百度定位SDK
 */
public final class LocationHelper {
    /**
     * Written by LocationReceiver on each fix and read by getLastLocation, getProvince and
     * getCity; it stays null until the first fix.
     */
    static BDLocation lastLocation;
    /**
     * Callbacks waiting for an address; while this set is non-empty, LocationReceiver geocodes
     * each new fix.
     */
    static final Set<AddressCallback> pendingCallbacks = new HashSet<AddressCallback>();

    // 单例
    private static LocationClient locationClient;
    /**
     * One listener instance, registered on the client when it is created.
     */
    private static final LocationReceiver receiver = new LocationReceiver();

    static {
        // Runs once when the class is first used, before any client or GeoCoder is made.
        SDKInitializer.initialize(BaseApplication.getInstance());
    }


    public static void startLocation() {
        // Options are fixed when the client is created: GPS on, high-accuracy mode, address
        // lookup, a 30000 ms timeout and bd09ll coordinates.
        if (locationClient == null) {
            locationClient = new LocationClient(BaseApplication.getInstance());
            locationClient.registerLocationListener(receiver);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setIsNeedAddress(true);
            option.setTimeOut(30000);
            option.setProdName(BaseApplication.packageName);
            option.setCoorType("bd09ll");
            locationClient.setLocOption(option);
        }
        // Calling again while the client is started does nothing.
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public static void reverseGeocode(double latitude, double longitude, AddressCallback callback) {
        // A null callback is not recorded but the geocode still runs; LocationReceiver calls it
        // this way.
        if (callback != null) pendingCallbacks.add(callback);
        // Each call makes its own GeoCoder and result listener; the GeoCoder is released after its result.
        final GeoCoder geoCoder = GeoCoder.newInstance();
        final OnGetGeoCoderResultListener listener = new GeoCodeResultListener(callback);
        // The wrapper forwards both results to GeoCodeResultListener and destroys the GeoCoder
        // after a reverse result, even if the forwarded handler throws.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                listener.onGetGeoCodeResult(result);
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                try {
                    listener.onGetReverseGeoCodeResult(result);
                } finally {
                    geoCoder.destroy();
                }
            }
        });
        // A false return means the request was not sent, so the GeoCoder is destroyed here instead
        // of in the result handler.
        if (!geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(new LatLng(latitude, longitude)))) {
            geoCoder.destroy();
        }
    }


    public static void requestLocation() {
        // Makes sure the client exists and is started before asking it for a fix.
        startLocation();
        locationClient.requestLocation();
    }

    public static void stopLocation() {
        // Does nothing if the client was never created.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    public static BDLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * gps定位是否已经打开
     *
     * @return gps定位是否打开
     */
    public static boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = false;
        try {
            // Any exception from the provider check is printed and the result stays false.
            gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return gps;
    }

    /**
     * GPS或网络定位是否已经打开
     *
     * @return 任一定位方式打开时为true
     */
    public static boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) BaseApplication.getInstance()
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = false;
        boolean network = false;
        try {
            // The network provider is checked only when GPS is off; either one being on returns
            // true.
            gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // 是否开启wifi或者3G定位
            if (!gps) {
                network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (gps || network);
    }

    public static String getProvince() {
        // Returns null until a fix has arrived; the same holds for getCity.
        return lastLocation != null ? lastLocation.getProvince() : null;
    }

    public static String getCity() {
        return lastLocation != null ? lastLocation.getCity() : null;
    }

}
