/*
 * Loads a pageable list of group members from getPlayersBrief on AppConfig.boxUrl and turns each
 * entry of items.playersList into an ImGroupMember. It can be built with a context and a typed
 * data callback or with a refreshable list view. The request carries playerId, groupId and
 * deviceId. parseJson hands back the same list that parseItems builds.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.im.model.ImGroupMember;
import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.widget.ReFreshListView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPlayersBriefTask extends BaseLoadMoreRequest<ImGroupMember> {

	public GetPlayersBriefTask(Context context, GetPlayersBriefRequest request, DataCallback<ArrayList<ImGroupMember>> callback) {
		super(context, request, callback);
	}

	public GetPlayersBriefTask(ReFreshListView reFreshListView, GetPlayersBriefRequest request) {
		super(reFreshListView, request);
	}

	@Override
	protected String getUrl() {
		return AppConfig.boxUrl + "group/getPlayersBrief";
	}

	@Override
	protected ArrayList<ImGroupMember> parseItems(JSONObject json) {
		ArrayList<ImGroupMember> members = new ArrayList<ImGroupMember>();
		JSONObject items = json.optJSONObject("items");
		// A reply with no items object, or with no playersList array in it, gives null here, so
		// the method returns an empty list instead of throwing.
		JSONArray array = items != null ? items.optJSONArray("playersList") : null;
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				// optJSONObject gives null for an element that is not a JSON object, and that null
				// is passed to the ImGroupMember constructor unchanged.
				ImGroupMember member = new ImGroupMember(array.optJSONObject(i));
				members.add(member);
			}
		}
		return members;
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		// ArrayList is Serializable, so the parsed list can be returned directly as the response
		// payload.
		return parseItems(json);
	}


	@Override
	protected void init() {
		super.init();
		// Assigned after super.init, so this value replaces anything the base setup put in
		// showLoading.
		this.showLoading = true;
	}


	public static final class GetPlayersBriefRequest extends LoadMoreRequest {
		public String playerId;
		public String groupId;
		public String deviceId;

		public GetPlayersBriefRequest(String playerId, String groupId, String deviceId) {
			super();
			this.playerId = playerId;
			this.groupId = groupId;
			this.deviceId = deviceId;
		}
	}
}
