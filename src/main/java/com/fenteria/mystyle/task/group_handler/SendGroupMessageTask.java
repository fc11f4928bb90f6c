package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import org.json.JSONObject;

/**
 * 群组里面发消息
 * 
 */
public final class SendGroupMessageTask extends BaseResponseRequest
{
	public SendGroupMessageTask(Context context, SendGroupMessageTask$SendGroupMessageRequest requestInfo, DataCallback<Boolean> callback)
	{
		super(context, requestInfo, callback);
	}

	@Override
	protected void init()
	{
		// Only retry is set; there is no progress indicator, and the base init is not called.
		retryEnabled = true;
	}

	@Override
	protected String getUrl()
	{
		return "groupHandler/sendGroupMessage";
	}

	@Override
	protected Boolean parseItemArray(JSONObject resultJson)
	{
		// Any parsed response counts as sent.
		return true;
	}
}
