/*
 * Deprecated group-invitation request against groupHandler/inviteJoinGroupInfo. The task is
 * created only through a protected constructor that passes null for both base arguments.
 */
package com.fenteria.mystyle.task.group_handler;

import com.fenteria.mystyle.abs.BaseResponseRequest;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 邀请好友加入群
 * 
 */
@Deprecated
public final class InviteJoinGroupInfoTask extends BaseResponseRequest
{
	protected InviteJoinGroupInfoTask()
	{
		super(null, null);
	}

	@Override
	protected void init()
	{
		this.showProgress = true;
		this.retryEnabled = true;
	}

	@Override
	protected String getUrl()
	{
		return "groupHandler/inviteJoinGroupInfo";
	}

	@Override
	protected Boolean parseItemArray(JSONObject resultJson)
	{
		// The response body is not inspected; any reply that reaches parsing yields true.
		return true;
	}

    /**
     * Has no constructor, so the caller assigns each field directly.
     */
    public static final class InviteJoinGroupInfoRequest extends FenteriaRequest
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
         * 被邀请的用户id
         */
        public String inviteplayeruids;

    }
}
