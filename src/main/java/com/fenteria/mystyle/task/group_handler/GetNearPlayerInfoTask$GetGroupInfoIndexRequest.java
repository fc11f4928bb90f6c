package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.obtazo.library.image.LocationHelper;

import java.util.List;

import org.apache.http.NameValuePair;

public final class GetNearPlayerInfoTask$GetGroupInfoIndexRequest extends LoadMoreRequest
{
    public int length = 10000;
    public double longitude;
    public double latitude;
    public String playeruid;

    /**
     * playeruid is fixed when the request is built, unlike the group request, which reads it from
     * the logged-in user.
     */
    public GetNearPlayerInfoTask$GetGroupInfoIndexRequest(String playeruid)
    {
        super();
        this.playeruid = playeruid;
    }

    @Override
    public List<NameValuePair> buildNameValuePairs(Context context)
    {
        BDLocation locationInfo = LocationHelper.getLastLocation();
        if (locationInfo != null)
        {
            this.longitude = locationInfo.getLongitude();
            this.latitude = locationInfo.getLatitude();
        }
        else
        {
            // With no last known location, these fixed fallback coordinates are sent instead of 0.
            this.longitude = 121;
            this.latitude = 31;
        }

        return super.buildNameValuePairs(context);
    }
}
