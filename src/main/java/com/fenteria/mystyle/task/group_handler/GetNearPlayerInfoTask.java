package com.fenteria.mystyle.task.group_handler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.model.result.GetUserByNameResult;
import com.obtazo.library.lifecycle.PullRefreshView;
import com.obtazo.library.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取附近的用户列表
 * 
 */
public final class GetNearPlayerInfoTask extends BaseLoadMoreRequest<GetUserByNameResult>
{
	public GetNearPlayerInfoTask(PullRefreshView context, GetNearPlayerInfoTask$GetGroupInfoIndexRequest requestInfo)
	{
		super(context, requestInfo);
	}

	@Override
	protected void init()
	{
		// Cached and retried, and no progress indicator is turned on here, unlike the group list
		// tasks.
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
		// The players are read from items.playerList.
		JSONObject result = resultJson.optJSONObject("items");
		return result.optJSONArray("playerList");
	}

	@Override
	public void notifyError(String errMsg, int errCode)
	{
		// Runs the base error handling first, then also shows the server message as a toast.
		super.notifyError(errMsg, errCode);
		ToastUtils.show2(errMsg);
	}

}
