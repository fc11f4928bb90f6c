/*
 * Loads the groups a user has joined into a list control that supports refresh and load-more. The
 * constructor binds the task to the LoadMoreRefreshable view and a LoadMoreRequest. This class
 * supplies only the relative path and the parsing of "items" as an array, with each element turned
 * into an ImGroup.
 */
package com.fenteria.mystyle.task.group_handler;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.obtazo.library.interfaces.LoadMoreRefreshable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户加入的群列表(列表控件版)
 */
public final class GetGroupInfoList2Task extends LoadMoreRefreshTask<ImGroup> {

	public GetGroupInfoList2Task(LoadMoreRefreshable listView, GetGroupInfoListRequest request) {
		super(listView, request);
	}

	@Override
	protected String getApiMethodName() {
		return "groupHandler/getGroupInfoList";
	}

	@Override
	protected ArrayList<ImGroup> praseJson(JSONObject json) throws Throwable {
		ArrayList<ImGroup> groups = new ArrayList<ImGroup>();
		// A missing "items" array gives an empty list, not null. An element that is not an object
		// reaches the ImGroup constructor as null.
		JSONArray array = json.optJSONArray("items");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				groups.add(new ImGroup(array.optJSONObject(i)));
			}
		}
		return groups;
	}

	public static final class GetGroupInfoListRequest extends LoadMoreRequest {

		public String playeruid;
		public String currentPlayerUid;

		public GetGroupInfoListRequest(String playeruid, String currentPlayerUid) {
			this.playeruid = playeruid;
			this.currentPlayerUid = currentPlayerUid;
		}
	}
}
