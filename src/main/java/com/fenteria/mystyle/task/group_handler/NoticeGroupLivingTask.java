/*
 * Asks the server to notify group members of a live broadcast and reports whether the reply's
 * status was "0".
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import org.json.JSONObject;

/**
 * 群组直播 通知群组成员
 * 
 * 
 */
public final class NoticeGroupLivingTask extends BaseResponseRequest
{

	public NoticeGroupLivingTask(Context context, FenteriaRequest requestInfo,
			DataCallback callback)
	{
		super(context, requestInfo, callback);
	}

	@Override
	protected String getUrl()
	{
		return "groupHandler/noticeGroupLiving";
	}

	@Override
	protected Boolean parseItemArray(JSONObject resultJson)
	{
		JSONObject obj = resultJson.optJSONObject("items");
		// optString yields an empty string when status is missing. So {"items":{"status":"0"}}
		// gives true, while a missing status or "1" gives false.
		return obj.optString("status").equals("0");
	}

    public static final class NoticeGroupLivingTaskRequest extends FenteriaRequest
    {
        public String liveid;
        public String otherId;

        /**
         * Both values are sent as given; no user or location lookup happens here.
         */
        public NoticeGroupLivingTaskRequest(String liveid, String otherId)
        {
            this.liveid = liveid;
            this.otherId = otherId;
        }
    }
}
