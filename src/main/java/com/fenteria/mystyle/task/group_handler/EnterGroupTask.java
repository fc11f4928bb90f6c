/*
 * Confirms joining a group through groupHandler/enterGroup and turns the reply's items.group
 * object into an ImGroup. The request pairs the invited player, who is the current user, with the
 * inviter's uid. When the reply lacks either level of nesting, the parser returns null instead of
 * throwing.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 确认入群
 */

public class EnterGroupTask extends FenteriaTask<ImGroup> {

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param request
	 * @param onTaskCompleteListener
	 */
	public EnterGroupTask(Context context, FenteriaRequest request, OnTaskCompleteListener<ImGroup> onTaskCompleteListener) {
		super(context, request, onTaskCompleteListener);
	}

	@Override
	protected String getApiMethodName() {
		return "groupHandler/enterGroup";
	}

	@Override
	protected ImGroup praseJson(JSONObject jo) throws Throwable {
		// optJSONObject returns null for a missing or non-object key, so each level is checked
		// before use.
		JSONObject items = jo.optJSONObject("items");
		if (items != null) {
			JSONObject group = items.optJSONObject("group");
			if (group != null) {
				return new ImGroup(group);
			}
		}
		// Reached when items or items.group is absent; callers must handle a null group.
		return null;
	}

	/**
	 * 构造请求封装类，用于构造请求参数
	 * 
	 * <br/>
	 * 包含如下几个参数：
	 * <br/>
	 * playerId	被邀请者的uid，即当前用户
	 * <br/>
	 * uid	邀请者的Id
	 * 
	 */
	public static final class EnterGroupRequest extends FenteriaRequest {

		public String playerId, uid;

		public EnterGroupRequest(String playerId, String uid) {
			this.playerId = playerId;
			this.uid = uid;
		}
	}
}
