package com.fenteria.im.activity;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.obtazo.library.image.LocationHelper;

/**
 * Draws the last known location on the map and, outside view mode, animates the camera to it.
 */
class LocateUserTask
        implements Runnable
{
    final ImMapActivity activity;

    LocateUserTask(ImMapActivity paramImMapActivity)
    {
        this.activity = paramImMapActivity;
    }

    public void run()
    {
        BDLocation localBDLocation = LocationHelper.getLastLocation();
        // With no fix yet, nothing is drawn and the camera stays put.
        if (localBDLocation != null)
        {
            // Heading is a fixed 100 degrees, not taken from the fix.
            MyLocationData localMyLocationData = new MyLocationData.Builder().accuracy(localBDLocation.getRadius()).direction(100.0F).latitude(localBDLocation.getLatitude()).longitude(localBDLocation.getLongitude()).build();
            this.activity.baiduMap.setMyLocationData(localMyLocationData);
            if (this.activity.mode != MapMode.view) {
                this.activity.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(localBDLocation.getLatitude(), localBDLocation.getLongitude())));
            }
        }
    }
}
