/*
 * Asks the server to make a group member the group master through the
 * groupHandler/appointGroupMaster call, with all request and response handling left to the
 * FenteriaTask base. The constructor accepts any FenteriaRequest, so callers must pass an
 * AppointGroupMasterRequest themselves; the nested class carries the current master's id, the
 * target member's id and the group id. The parser never reads the reply and always yields true.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 任命群主
 * 
 * <br/>
 * 原接口名：appointGroupMaster
 */

public final class AppointGroupMasterTask extends FenteriaTask<Boolean> {

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param request
	 * @param onTaskCompleteListener
	 */
	public AppointGroupMasterTask(Context context, FenteriaRequest request, OnTaskCompleteListener<Boolean> onTaskCompleteListener) {
		super(context, request, onTaskCompleteListener);
	}

	@Override
	protected String getApiMethodName() {
		return "groupHandler/appointGroupMaster";
	}

	@Override
	protected Boolean praseJson(JSONObject jsonObject) throws Throwable {
		// The body is not inspected: every response that reaches this parser becomes true, so a
		// caller learns nothing more from the value.
		return true;
	}

	@Override
	protected void init() {
		// Turns on the inherited needToast flag from the init hook; its effect lives in
		// FenteriaTask.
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
	public static final class AppointGroupMasterRequest extends FenteriaRequest {
		/**
		 * All three ids are plain strings and nothing here checks them for null or empty values.
		 */
		public String groupMasterId, groupPlayerId, groupId;

		public AppointGroupMasterRequest(String groupMasterId, String groupPlayerId, String groupId) {
			this.groupMasterId = groupMasterId;
			this.groupPlayerId = groupPlayerId;
			this.groupId = groupId;
		}
	}
}
