/*
 * Paged request for recommended groups, typed as ImGroup items. The nested request fills playeruid
 * from the stored user just before parameters are built.
 */
package com.fenteria.mystyle.task.group_handler;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.obtazo.library.lifecycle.PullRefreshView;
import android.content.Context;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import java.util.List;
import org.apache.http.NameValuePair;

/**
 * 获取推荐的群列表
 * 
 */
public final class GetRemmGroupInfoListTask extends BaseLoadMoreRequest<ImGroup>
{
	public GetRemmGroupInfoListTask(PullRefreshView listView, GetRemmGroupInfoListRequest requestInfo)
	{
		super(listView, requestInfo);
	}

	@Override
	protected void init()
	{
		// Only cacheEnabled and showProgress are set; reloading is left untouched, unlike the
		// nearby-group tasks.
		this.cacheEnabled = true;
		this.showProgress = true;
	}

	@Override
	protected String getUrl()
	{
		return "groupHandler/getRemmGroupInfoList";
	}

    public static final class GetRemmGroupInfoListRequest extends LoadMoreRequest{
    		public String playeruid;

    		@Override
    		public List<NameValuePair> buildNameValuePairs(Context context)
    		{
    			UserInfo user = AppConfig.getUserInfo();
    			// With no stored user, playeruid keeps whatever the caller set, which is null by
    			// default.
    			if (user != null)
    			{
    				this.playeruid = user.uid;
    			}
    			return super.buildNameValuePairs(context);
    		}
    	}
}
