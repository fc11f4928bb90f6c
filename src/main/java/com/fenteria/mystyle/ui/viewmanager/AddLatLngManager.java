/*
 * Reads the last known location from MyLocationManager and starts an AddLatLngTask only when both
 * a location and a logged-in user exist. Failure and cancel callbacks do nothing, and any
 * exception is printed and swallowed.
 */
package com.fenteria.mystyle.ui.viewmanager;

import com.fenteria.mystyle.config.AppConfig;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.task.user_handler.AddLatLngTask;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.MyLocationManager;

/*
 * Sends the logged-in user's current latitude and longitude to the server.
 */

public final class AddLatLngManager {

    public static void addLatLng() {
        try {
            // Cleared on every call, before the location check, so it is reset even when no
            // request is sent.
            AppConfig.selectedPhotos = null;

            BDLocation location = MyLocationManager.getLocation();

            if (location != null && Constants.getUser() != null) {
                AddLatLngTask.AddLatLngRequest addLatLngRequest = new AddLatLngTask.AddLatLngRequest();
                // String concatenation turns each double into its Double.toString form.
                addLatLngRequest.latitude = location.getLatitude() + "";
                addLatLngRequest.longitude = location.getLongitude() + "";
                addLatLngRequest.cityCode = location.getCityCode();
                // Uses the user's uid, not the guid.
                addLatLngRequest.playerId = Constants.getUser().uid;
                AddLatLngTask addLatLngTask = new AddLatLngTask(MApplication.getInstance(), addLatLngRequest, new OnTaskCompleteListener<String>() {

                    @Override
                    public void onTaskCancel() {
                    }

                    @Override
                    public void onTaskComplete(String result) {
                        // Only a reply of "1" counts as success; the null check keeps a missing
                        // reply from throwing.
                        if (result != null && result.equals("1")) {
                            Log.d("long_lat_result", "设置用户经纬度成功！");
                        }
                    }

                    @Override
                    public void onTaskFailed(String errorMsg, int errorCode) {
                    }

                    @Override
                    public void onTaskLoadMoreComplete(String result) {
                    }

                });
                addLatLngTask.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
