/*
 * Removes the user from a group through the groupHandler/leaveGroup call; the request holds the
 * player id and the group id. The reply is never parsed and the result is always true. Unlike most
 * tasks here, it does not override init, so needToast keeps whatever FenteriaTask gives it.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 退群
 * 
 * <br/>
 * 原接口名：leaveGroup
 */

public final class LeaveGroupTask extends FenteriaTask<Boolean> {

	public LeaveGroupTask(Context context, FenteriaRequest request, OnTaskCompleteListener<Boolean> onTaskCompleteListener) {
		super(context, request, onTaskCompleteListener);
	}

	@Override
	protected String getApiMethodName() {
		return "groupHandler/leaveGroup";
	}

	@Override
	protected Boolean praseJson(JSONObject jo) throws Throwable {
		// The JSON reply is ignored, so any response reaching this parser yields true.
		return true;
	}

	/**
	 * 构造请求封装类
	 * 
	 * <br/>
	 * 包含如下几个参数：
	 * <br/>
	 * playerId	 用户的Id
	 * <br/>
	 * groupId	群ID
	 * 
	 */
	public static final class LeaveGroupRequest extends FenteriaRequest {
		public String playerId, groupId;

		public LeaveGroupRequest(String playerId, String groupId) {
			this.playerId = playerId;
			this.groupId = groupId;
		}
	}
}
