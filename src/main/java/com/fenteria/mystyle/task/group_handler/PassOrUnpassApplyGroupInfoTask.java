/*
 * Approves or rejects a group application or invitation. The caller builds the request with its
 * uids and flag, and the task sends it to groupHandler/passOrUnpassApplyGroupInfo. The callback
 * receives true for any reply that reaches parsing.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 同意或拒绝加入群
 * 
 */
public final class PassOrUnpassApplyGroupInfoTask extends BaseResponseRequest
{
	public PassOrUnpassApplyGroupInfoTask(Context context, PassOrUnpassApplyGroupInfoRequest requestInfo,
			DataCallback<Boolean> callback)
	{
		super(context, requestInfo, callback);
	}

	@Override
	protected void init()
	{
		// Sets only showProgress and does not call super.init, so nothing from the base init runs
		// for this task.
		this.showProgress = true;
	}

	@Override
	protected String getUrl()
	{
		return "groupHandler/passOrUnpassApplyGroupInfo";
	}

	@Override
	protected Boolean parseItemArray(JSONObject resultJson)
	{
		return true;
	}

    public static final class PassOrUnpassApplyGroupInfoRequest extends FenteriaRequest
    {
        public String playeruid;
        public String applyuid;
        public int flag;
        /**
         * "1" an application to join, "2" an invitation.
         */
        public String type;

        /**
         * This form leaves type null; use the four-argument constructor to send a type.
         */
        public PassOrUnpassApplyGroupInfoRequest(String playeruid, String applyuid, int flag)
        {
            this.playeruid = playeruid;
            this.applyuid = applyuid;
            this.flag = flag;
        }

        public PassOrUnpassApplyGroupInfoRequest(String playeruid, String applyuid, String type, int flag)
        {
            // Delegates to the three-argument constructor, then adds type.
            this(playeruid, applyuid, flag);
            this.type = type;
        }
    }
}
