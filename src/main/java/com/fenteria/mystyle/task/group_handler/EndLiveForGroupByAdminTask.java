/*
 * Ends a group's live session through groupHandler/endLiveForGroupByAdmin and reports whether the
 * server accepted it. The request carries the live id, the acting player and a push subject and
 * content. Unlike the other Boolean tasks in this package, the result is taken from the reply:
 * only an items.status of "0" counts as success.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 截掉群直播
 * 
 * <br/>
 * 原接口名：endLiveForGroupByAdmin
 */

public final class EndLiveForGroupByAdminTask extends FenteriaTask<Boolean> {

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param request
	 * @param onTaskCompleteListener
	 */
	public EndLiveForGroupByAdminTask(Context context, FenteriaRequest request, OnTaskCompleteListener<Boolean> onTaskCompleteListener) {
		super(context, request, onTaskCompleteListener);
		// Sets needToast in the constructor after super returns, instead of overriding init as the
		// sibling tasks do.
		needToast = true;
	}

	@Override
	protected String getApiMethodName() {
		return "groupHandler/endLiveForGroupByAdmin";
	}

	@Override
	protected Boolean praseJson(JSONObject jo) throws Throwable {
		// Compares the status as a string, so "0" gives true and any other value, such as "1",
		// gives false.
		return jo.optJSONObject("items").optString("status").equals("0");
	}

	/**
	 * 构造请求封装类
	 * 
	 * <br/>
	 * 包含如下几个参数：
	 * <br/>
	 * liveid	直播编号
	 * <br/>
	 * playerId	操作者的Id
	 * <br/>
	 * subject	推送的主题
	 * <br/>
	 * content	推送的内容
	 * 
	 */
	public final static class EndLiveForGroupByAdminTaskRequest extends FenteriaRequest {
		public String liveid;
		public String playerId;
		public String subject;
		/**
		 * Unlike the other fields, content is a JSONObject rather than a string.
		 */
		public JSONObject content;

		public EndLiveForGroupByAdminTaskRequest(String liveid, String playerId, String subject, JSONObject content) {
			this.liveid = liveid;
			this.playerId = playerId;
			this.subject = subject;
			this.content = content;
		}
	}
}
