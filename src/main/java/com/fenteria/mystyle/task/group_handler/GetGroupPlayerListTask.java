/*
 * Retrieves group members from groupHandler/getGroupPlayerList for a player uid and a group uid
 * and turns them into ImGroupMember objects. The request extends FenteriaRequest, not
 * LoadMoreRequest, so it carries no paging fields of its own. init sets the progress and retry
 * flags, and parseJson returns parseItems.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.im.model.ImGroupMember;
import com.fenteria.mystyle.abs.BaseListRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetGroupPlayerListTask extends BaseListRequest<ImGroupMember> {

	public static final class GetGroupPlayerListRequest extends FenteriaRequest {

		public String playeruid;
		public String groupuid;

		public GetGroupPlayerListRequest(String playeruid, String groupuid) {
			this.playeruid = playeruid;
			this.groupuid = groupuid;
		}
	}

	public GetGroupPlayerListTask(Context cxt, GetGroupPlayerListRequest request,
			DataCallback<ArrayList<ImGroupMember>> callback) {
		super(cxt, request, callback);
	}

	@Override
	protected void init() {
		showProgress = true;
		retryEnabled = true;
	}

	@Override
	protected String getUrl() {
		return "groupHandler/getGroupPlayerList";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItems(json);
	}

	// get group player list
	@Override
	protected ArrayList<ImGroupMember> parseItems(JSONObject json) {
		ArrayList<ImGroupMember> members = new ArrayList<ImGroupMember>();
		JSONArray array = json.optJSONArray("items");
		// No items array, or an empty one, gives an empty list; each entry read with optJSONObject
		// becomes one member, in array order.
		if (array != null && array.length() > 0) {
			int count = array.length();
			for (int i = 0; i < count; i++) {
				members.add(new ImGroupMember(array.optJSONObject(i)));
			}
		}
		return members;
	}
}
