/*
 * Fetches a group's on-mic members and visitors from groupHandler/getGroupPlayerAndVisitorList and
 * builds one ImGroupMember for each element of the reply's items array. The request names the
 * group and the player who opened it. The parser always returns a list, which is empty when items
 * is missing or has no elements, so callers never receive null from it.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.im.model.ImGroupMember;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取群在麦和访客列表
 * 
 * <br/>
 * 原接口名：getGroupPlayerAndVisitorList
 */

public class GetGroupPlayerAndVisitorListTask extends FenteriaTask<ArrayList<ImGroupMember>> {

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param request
	 * @param onTaskCompleteListener
	 */
	public GetGroupPlayerAndVisitorListTask(Context context, FenteriaRequest request, OnTaskCompleteListener<ArrayList<ImGroupMember>> onTaskCompleteListener) {
		super(context, request, onTaskCompleteListener);
	}

	@Override
	protected String getApiMethodName() {
		return "groupHandler/getGroupPlayerAndVisitorList";
	}

	@Override
	protected ArrayList<ImGroupMember> praseJson(JSONObject jo) throws Throwable {
		// The list is created first so that every path returns a non-null list.
		ArrayList<ImGroupMember> list = new ArrayList<ImGroupMember>();
		JSONArray items = jo.optJSONArray("items");
		// optJSONArray yields null when items is absent or not an array; both that case and an
		// empty array skip the loop.
		if (items != null && items.length() > 0) {
			// The length is cached once in len; for three elements, k runs 0, 1 and 2 and the list
			// ends with three members in array order.
			for (int k = 0, len = items.length(); k < len; k++) {
				JSONObject item = items.optJSONObject(k);
				// Each element is handed straight to the ImGroupMember constructor, which does the
				// field mapping.
				list.add(new ImGroupMember(item));
			}
		}
		return list;
	}

	/**
	 * 构造请求封装类
	 * 
	 * <br/>
	 * 包含如下几个参数：
	 * <br/>
	 * groupuid	群ID的字符串
	 * <br/>
	 * playeruid	点击访问人的Id
	 * 
	 */
	public static final class GetGroupPlayerAndVisitorRequest extends FenteriaRequest {

		public String groupuid, playeruid;

		public GetGroupPlayerAndVisitorRequest(String groupuid, String playeruid) {
			this.groupuid = groupuid;
			this.playeruid = playeruid;
		}
	}
}
