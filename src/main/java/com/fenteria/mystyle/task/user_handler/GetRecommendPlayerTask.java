/*
 * Loads recommended players from userHandler/getRecommendPlayer and delivers them to the callback
 * as an ArrayList of UserInfo. The constructor always builds a fresh GetRecommendPlayerRequest, so
 * the caller passes no parameters. That request's prepare step fills latitude and longitude from
 * the last location held by LocationHelper. parseJson hands the root object to parseItemArray,
 * which turns each element of the "items" array into a UserInfo.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.UserInfo;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.baidu.location.BDLocation;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.image.LocationHelper;

/**
 * 获取推荐歌手
 */
public final class GetRecommendPlayerTask extends BaseResponseRequest {

    @Override
    protected void init()
    {
        needLogin = true;
        showLoading = true;
    }

    @Override
    protected String getUrl()
    {
        return "userHandler/getRecommendPlayer";
    }

    public GetRecommendPlayerTask(Context context, DataCallback<ArrayList<UserInfo>> callback)
    {
        // The request is created here, so its coordinates come only from prepare and never from
        // the caller.
        super(context, new GetRecommendPlayerRequest(), callback);
    }

    @Override
    protected Serializable parseJson(JSONObject jsonObject)
    {
        return parseItemArray(jsonObject);
    }

    protected ArrayList<UserInfo> parseItemArray(JSONObject root)
    {
        ArrayList<UserInfo> list = new ArrayList<UserInfo>();
        final JSONArray jsonList = root.optJSONArray("items");
        // A missing "items" array yields an empty list rather than null.
        if (null != jsonList)
        {
            for (int i = 0, length = jsonList.length(); i < length; i++)
            {
                list.add(new UserInfo(jsonList.optJSONObject(i)));
            }
        }
        return list;
    }

    public static final class GetRecommendPlayerRequest extends FenteriaRequest
    {

        public double latitude;// 纬度
        public double longitude;// 经度

        @Override
        protected void prepare()
        {
            // Coordinates are copied from the last location LocationHelper holds at the moment
            // prepare runs. Until then, both fields keep their default of 0.0.
            BDLocation lastLocation = LocationHelper.getLastLocation();
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
        }

    }
}
