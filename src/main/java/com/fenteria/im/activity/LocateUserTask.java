/*
 * Places the device's last known location on the Baidu map as the my-location marker. Unless the
 * activity is in view mode, it also pans the camera there.
 */
package com.fenteria.im.activity;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.obtazo.library.image.LocationHelper;

class LocateUserTask
        implements Runnable
{
    final ImMapActivity activity;

    LocateUserTask(ImMapActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        BDLocation location = LocationHelper.getLastLocation();
        // With no fix, nothing is drawn and the map stays where it is.
        if (location != null)
        {
            // The accuracy circle uses the fix radius, but the direction is fixed at 100 degrees
            // rather than taken from the fix.
            MyLocationData locationData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100.0F).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            this.activity.baiduMap.setMyLocationData(locationData);
            // In view mode only the marker moves; the camera keeps its current target.
            if (this.activity.mode != MapMode.view) {
                this.activity.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            }
        }
    }
}
