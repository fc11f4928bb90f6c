/*
 * Defines a paged request for nearby groups, typed as ImGroup items. The task names the endpoint
 * and sets base-class flags. Its nested request fills location and user fields just before
 * parameters are built. The task is built from a PullRefreshView and a
 * GetNearGroupInfoListRequest.
 */
package com.fenteria.mystyle.task.group_handler;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.obtazo.library.lifecycle.PullRefreshView;
import android.content.Context;
import com.baidu.location.BDLocation;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.obtazo.library.image.LocationHelper;
import java.util.List;
import org.apache.http.NameValuePair;

/**
 * 获取附近的群列表
 * 
 */
public final class GetNearGroupInfoListTask extends BaseLoadMoreRequest<ImGroup>
{
	public GetNearGroupInfoListTask(PullRefreshView listView, GetNearGroupInfoListRequest requestInfo)
	{
		super(listView, requestInfo);
	}

	@Override
	protected void init()
	{
		// Turns on cacheEnabled, showProgress and reloading; the base class decides what each flag
		// does.
		this.cacheEnabled = true;
		this.showProgress = true;
		this.reloading = true;
	}

	@Override
	protected String getUrl()
	{
		return "groupHandler/getNearGroupInfoList";
	}

    public static final class GetNearGroupInfoListRequest extends LoadMoreRequest
    {
        /**
         * Defaults to 10000 and is not changed by buildNameValuePairs.
         */
        public int length = 10000;
        public double longitude;
        public double latitude;
        public String playeruid;

        @Override
        public List<NameValuePair> buildNameValuePairs(Context context)
        {
            BDLocation locationInfo = LocationHelper.getLastLocation();
            // When no last location is known, longitude and latitude keep their previous values,
            // which are 0.0 on a fresh request.
            if (locationInfo != null)
            {
                this.longitude = locationInfo.getLongitude();
                this.latitude = locationInfo.getLatitude();
            }
            UserInfo user = AppConfig.getUserInfo();
            // Without a stored user, playeruid keeps whatever the caller set, which is null by
            // default.
            if (user != null)
            {
                this.playeruid = user.uid;
            }

            // Fields are filled first so their values are in place when the inherited builder
            // runs.
            return super.buildNameValuePairs(context);
        }
    }
}
