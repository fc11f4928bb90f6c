package com.fenteria.mystyle.task.group_handler;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.obtazo.library.lifecycle.PullRefreshView;

/**
 * 获取推荐的群列表
 * 
 */
public final class GetRemmGroupInfoListTask extends BaseLoadMoreRequest<ImGroup>
{
	public GetRemmGroupInfoListTask(PullRefreshView context, GetRemmGroupInfoListTask$GetRemmGroupInfoListRequest requestInfo)
	{
		super(context, requestInfo);
	}

	@Override
	protected void init()
	{
		// Cached with a progress indicator; unlike the nearby lists, reloading is not set here.
		this.cacheEnabled = true;
		this.showProgress = true;
	}

	@Override
	protected String getUrl()
	{
		return "groupHandler/getRemmGroupInfoList";
	}

}
