/*
 * Looks up the group where the user last checked in, through groupHandler/getLastCheckinGroup. It
 * turns the reply's items.group object into an ImGroup, and the request carries only the player
 * id. A missing items or group level makes the parser return null, so callers must allow for that.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获取访问最后一次活动的群
 * 
 * <br/>
 * 原接口名：getLastCheckinGroup
 */

public class GetLastCheckinGroupTask extends FenteriaTask<ImGroup> {

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param request
	 * @param onTaskCompleteListener
	 */
	public GetLastCheckinGroupTask(Context context, FenteriaRequest request, OnTaskCompleteListener<ImGroup> onTaskCompleteListener) {
		super(context, request, onTaskCompleteListener);
	}

	@Override
	protected String getApiMethodName() {
		return "groupHandler/getLastCheckinGroup";
	}

	@Override
	protected ImGroup praseJson(JSONObject jo) throws Throwable {
		JSONObject items = jo.optJSONObject("items");
		// Returning early avoids calling optJSONObject on a null items object.
		if (items == null) {
			return null;
		}
		JSONObject group = items.optJSONObject("group");
		if (group != null) {
			// Only a present group object is converted; otherwise the method falls through to
			// null.
			return new ImGroup(group);
		}
		return null;
	}

	@Override
	protected void init() {
		// Turns on the inherited needToast flag in the init hook.
		needToast = true;
	}

	/**
	 * 构造请求封装类
	 * 
	 * <br/>
	 * 包含如下几个参数：
	 * <br/>
	 * playerId	 用户的Id
	 * 
	 */
	public static class GetLastCheckinGroupRequest extends FenteriaRequest {
		public String playerId;// 用户的id

		public GetLastCheckinGroupRequest(String playerId) {
			this.playerId = playerId;
		}
	}
}
