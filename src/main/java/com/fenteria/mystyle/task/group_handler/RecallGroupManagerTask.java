/*
 * Takes the group-manager role away from a member through groupHandler/recallGroupManager,
 * reversing FosterGroupManagerTask. The request holds the same three ids: master, member and
 * group. The constructor accepts any FenteriaRequest, so callers must supply this nested type. The
 * task ignores the reply body and always yields true.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 撤销群管理员
 * 
 * <br/>
 * 原接口名：recallGroupManager
 */

public final class RecallGroupManagerTask extends FenteriaTask<Boolean> {

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param request
	 * @param onTaskCompleteListener
	 */
	public RecallGroupManagerTask(Context context, FenteriaRequest request, OnTaskCompleteListener<Boolean> onTaskCompleteListener) {
		super(context, request, onTaskCompleteListener);
	}

	@Override
	protected String getApiMethodName() {
		return "groupHandler/recallGroupManager";
	}

	@Override
	protected Boolean praseJson(JSONObject jsonObject) throws Throwable {
		// Produces true without reading any field of the response.
		return true;
	}

	@Override
	protected void init() {
		// Enables the inherited needToast flag from init, as in the foster task.
		needToast = true;
	}

	/**
	 * 构造请求封装类
	 * 
	 * <br/>
	 * 包含如下几个参数：
	 * <br/>
	 * groupMasterId	群主的uid
	 * <br/>
	 * groupPlayerId	群成员的uid
	 * <br/>
	 * groupId	群ID
	 * 
	 */
	public static final class RecallGroupManagerRequest extends FenteriaRequest {
		public String groupMasterId, groupPlayerId, groupId;

		public RecallGroupManagerRequest(String groupMasterId, String groupPlayerId, String groupId) {
			this.groupMasterId = groupMasterId;
			this.groupPlayerId = groupPlayerId;
			this.groupId = groupId;
		}
	}
}
