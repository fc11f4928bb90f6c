package com.fenteria.mystyle.task.group_handler;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.obtazo.library.lifecycle.PullRefreshView;

/**
 * 获取附近的群列表
 * 
 */
public final class GetNearGroupInfoListTask extends BaseLoadMoreRequest<ImGroup>
{
	public GetNearGroupInfoListTask(PullRefreshView context, GetNearGroupInfoListTask$GetNearGroupInfoListRequest requestInfo)
	{
		super(context, requestInfo);
	}

	@Override
	protected void init()
	{
		// Turns on the response cache, the progress indicator and the reloading flag, all read by
		// the load-more base class.
		this.cacheEnabled = true;
		this.showProgress = true;
		this.reloading = true;
	}

	@Override
	protected String getUrl()
	{
		return "groupHandler/getNearGroupInfoList";
	}
}
