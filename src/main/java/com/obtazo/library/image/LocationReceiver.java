/*
 * Takes each fix from the Baidu client: logs it, stores it as the last location, stops the client,
 * broadcasts a "location" intent, and starts a reverse geocode when callbacks are waiting.
 */
package com.obtazo.library.image;

import android.content.Intent;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.obtazo.library.abs.BaseApplication;

/**
 * 百度定位结果接收
 */
final class LocationReceiver implements BDLocationListener {
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        Log.i("nero", "onReceiveLocation:" + bdLocation.getLongitude() + ":" +
                bdLocation.getLatitude() + ":" + bdLocation.getAddrStr());
        LocationHelper.lastLocation = bdLocation;
        LocationHelper.stopLocation();

        BaseApplication.getInstance().sendBroadcast(new Intent("location"));

        // The geocode passes a null callback, so it adds nothing to the pending set.
        if (LocationHelper.pendingCallbacks != null && !LocationHelper.pendingCallbacks.isEmpty()) { //解析位置
            LocationHelper.reverseGeocode(bdLocation.getLatitude(), bdLocation.getLongitude(),
                    null);
        }
    }
}
