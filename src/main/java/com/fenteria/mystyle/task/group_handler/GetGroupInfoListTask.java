/*
 * Loads groups from groupHandler/getGroupInfoList as ImGroup objects, using BaseLoadMoreRequest
 * for paging. The request carries playeruid and currentPlayerUid. parseJson is overridden to
 * return parseItems, which turns each entry of the items array into an ImGroup in array order.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Supplies its own parseItems for ImGroup.
 */
public final class GetGroupInfoListTask extends BaseLoadMoreRequest<ImGroup> {

	public static final class GetGroupInfoListRequest extends LoadMoreRequest {

		public String playeruid;
		public String currentPlayerUid;

		public GetGroupInfoListRequest(String playeruid, String currentPlayerUid) {
			this.playeruid = playeruid;
			this.currentPlayerUid = currentPlayerUid;
		}

	}

	public GetGroupInfoListTask(Context cxt, GetGroupInfoListRequest request, DataCallback<ArrayList<ImGroup>> callback) {
		super(cxt, request, callback);
	}

	@Override
	protected String getUrl() {
		return "groupHandler/getGroupInfoList";
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItems(json);
	}

	// get group list
	@Override
	protected ArrayList<ImGroup> parseItems(JSONObject json) {
		ArrayList<ImGroup> groups = new ArrayList<ImGroup>();
		JSONArray array = json.optJSONArray("items");
		// A missing or empty items array gives an empty list; for an entry that is not an object,
		// optJSONObject hands null to the ImGroup constructor.
		if (array != null && array.length() > 0) {
			int count = array.length();
			for (int i = 0; i < count; i++) {
				groups.add(new ImGroup(array.optJSONObject(i)));
			}
		}
		return groups;
	}

}
