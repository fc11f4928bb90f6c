package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import org.json.JSONObject;

/**
 * 邀请好友加入群
 * 
 */
public class InviteToJoinGroupTask extends BaseResponseRequest
{
	public InviteToJoinGroupTask(Context context, FenteriaRequest requestInfo, DataCallback callback)
	{
		super(context, requestInfo, callback);
	}

	@Override
	protected void init()
	{
		// The base init runs first, so these two flags replace whatever it set.
		super.init();
		this.showProgress = true;
		this.retryEnabled = true;
	}

	@Override
	protected String getUrl()
	{
		return "groupHandler/inviteToJoinGroup";
	}

	@Override
	protected Boolean parseItemArray(JSONObject resultJson)
	{
		// Any response that reaches parsing yields true; the body is not read.
		return true;
	}
}
