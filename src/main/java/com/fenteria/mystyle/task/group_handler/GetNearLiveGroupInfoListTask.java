/*
 * Paged request for groups that are live, sent to groupHandler/getGroupLivingPage and typed as
 * ImGroup items.
 */
package com.fenteria.mystyle.task.group_handler;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.obtazo.library.lifecycle.PullRefreshView;
import com.fenteria.mystyle.abs.LoadMoreRequest;

public final class GetNearLiveGroupInfoListTask extends BaseLoadMoreRequest<ImGroup>
{

    public GetNearLiveGroupInfoListTask(PullRefreshView listView,
            GetNearLiveGroupInfoListRequest requestInfo)
    {
        super(listView, requestInfo);
    }

    @Override
    protected void init()
    {
        // Turns on cacheEnabled, showProgress and reloading. Unlike the nearby-group request,
        // nothing reads location or the stored user; only the playerId passed in is carried.
        this.cacheEnabled = true;
        this.showProgress = true;
        reloading = true;
    }
    
    @Override
    protected String getUrl()
    {
        return "groupHandler/getGroupLivingPage";
    }

    public static final class GetNearLiveGroupInfoListRequest extends LoadMoreRequest
    {
        /**
         * Set only through the constructor.
         */
        public String playerId;

        public GetNearLiveGroupInfoListRequest(String playerId)
        {
            this.playerId = playerId;
        }
    }
}
