package com.fenteria.mystyle.task.user_handler;

import com.baidu.location.BDLocation;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.image.LocationHelper;

/**
 * Coordinates are not set at construction.
 */
public final class GetRecommendPlayerTask$GetRecommendPlayerRequest extends FenteriaRequest
{

    public double latitude;// 纬度
    public double longitude;// 经度

    @Override
    protected void prepare()
    {
        BDLocation lastLocation = LocationHelper.getLastLocation();
        latitude = lastLocation.getLatitude();
        longitude = lastLocation.getLongitude();
    }

}
