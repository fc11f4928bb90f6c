/*
 * Sends the device's last known latitude and longitude for the logged-in user, with results going
 * to LocationSetListener. It first clears AppConfig.selectedPhotos and does nothing more when
 * there is no location or no user info. Any exception is reported to analytics and not rethrown.
 */
package com.fenteria.mystyle.ui.commodity;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.user_handler.AddLatLngTask;
import com.obtazo.library.image.LocationHelper;
import com.umeng.analytics.MobclickAgent;

public final class LocationUploader {
  public static void reportLocation() {
    try {
      AppConfig.selectedPhotos = null;

      if ((LocationHelper.getLastLocation() != null) && (AppConfig.getUserInfo() != null)) {
        AddLatLngTask.AddLatLngRequest request = new AddLatLngTask.AddLatLngRequest();
        // Coordinates are sent as decimal strings, e.g. 31.2 becomes "31.2".
        request.latitude = ("" + LocationHelper.getLastLocation().getLatitude());
        request.longitude = ("" + LocationHelper.getLastLocation().getLongitude());
        request.playerId = AppConfig.getUserInfo().uid;

        new AddLatLngTask(MApplication.getInstance(), request, new LocationSetListener()).start();
      }
    } catch (Exception e) {
      e.printStackTrace();
      MobclickAgent.reportError(MApplication.getInstance(), e);
    }
  }
}
