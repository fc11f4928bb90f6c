/*
 * Sends a group invitation to groupHandler/inviteToJoinGroup. The caller builds an
 * InviteToJoinGroupRequest from playeruid, groupuid and inviteplayeruids. The task reports true to
 * its callback for any reply that reaches parsing.
 */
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
		// Base initialisation runs first, so the showProgress and retryEnabled values set below
		// override whatever it chose.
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
		return true;
	}

    public static class InviteToJoinGroupRequest extends FenteriaRequest
    {
        /**
         * 群唯一id
         */
        public String groupuid;

        /**
         * 用户id
         */
        public String playeruid;

        /**
         * 被邀请的用户id列表
         */
        public String inviteplayeruids;

        /**
         * Arguments come in the order playeruid, groupuid, inviteplayeruids, which differs from
         * the order the fields are declared in.
         */
        public InviteToJoinGroupRequest(String playeruid, String groupuid, String inviteplayeruids)
        {
            super();
            this.playeruid = playeruid;
            this.groupuid = groupuid;
            this.inviteplayeruids = inviteplayeruids;
        }
    }
}
