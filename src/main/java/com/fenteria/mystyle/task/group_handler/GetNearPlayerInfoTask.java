/*
 * Pages through nearby players, typed as GetUserByNameResult. The nested request supplies
 * coordinates and the uid it was given. The task picks the endpoint, sets its flags and pulls the
 * player array out of each response. Errors go to the base class and are also shown as a toast.
 */
package com.fenteria.mystyle.task.group_handler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.model.result.GetUserByNameResult;
import com.obtazo.library.lifecycle.PullRefreshView;
import com.obtazo.library.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import android.content.Context;
import com.baidu.location.BDLocation;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.obtazo.library.image.LocationHelper;
import java.util.List;
import org.apache.http.NameValuePair;

/**
 * 获取附近的用户列表
 * 
 */
public final class GetNearPlayerInfoTask extends BaseLoadMoreRequest<GetUserByNameResult>
{
	public GetNearPlayerInfoTask(PullRefreshView listView, GetGroupInfoIndexRequest requestInfo)
	{
		super(listView, requestInfo);
	}

	@Override
	protected void init()
	{
		// Enables cacheEnabled, retryEnabled and reloading; showProgress is not set here, unlike
		// the nearby-group tasks.
		this.cacheEnabled = true;
		this.retryEnabled = true;
		this.reloading = true;
	}

	@Override
	protected String getUrl()
	{
		return "groupHandler/getNearPlayerInfo";
	}

	@Override
	protected JSONArray parseItemArray(JSONObject resultJson)
	{
		// Reads a response shaped like {"items":{"playerList":[...]}}; the array under playerList
		// is what goes on to item parsing.
		JSONObject result = resultJson.optJSONObject("items");
		return result.optJSONArray("playerList");
	}

	@Override
	public void notifyError(String errMsg, int errCode)
	{
		// Base error handling runs first, then the same message is shown to the user through
		// ToastUtils.show2.
		super.notifyError(errMsg, errCode);
		ToastUtils.show2(errMsg);
	}

    public static final class GetGroupInfoIndexRequest extends LoadMoreRequest
    {
        public int length = 10000;
        public double longitude;
        public double latitude;
        public String playeruid;

        /**
         * playeruid comes only from the caller here, not from AppConfig as in the nearby-group
         * request.
         */
        public GetGroupInfoIndexRequest(String playeruid)
        {
            super();
            this.playeruid = playeruid;
        }

        @Override
        public List<NameValuePair> buildNameValuePairs(Context context)
        {
            BDLocation locationInfo = LocationHelper.getLastLocation();
            // A known location supplies real coordinates. Otherwise a fixed longitude of 121 and
            // latitude of 31 are sent, so the coordinates are never left at 0.0.
            if (locationInfo != null)
            {
                this.longitude = locationInfo.getLongitude();
                this.latitude = locationInfo.getLatitude();
            }
            else
            {
                this.longitude = 121;
                this.latitude = 31;
            }

            return super.buildNameValuePairs(context);
        }
    }
}
