/*
 * Loads a pageable list of checked-in players from player/getPlayersCheckedin on AppConfig.boxUrl,
 * parsing items.playersList into ImGroupMember objects. It is built either with a context and
 * typed callback or with a pull-to-refresh view. The request shape (playerId, groupId, deviceId)
 * matches GetPlayersBriefRequest. Unlike that task, it turns showLoading off.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.im.model.ImGroupMember;
import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPlayersCheckedinTask extends BaseLoadMoreRequest<ImGroupMember> {

	public GetPlayersCheckedinTask(Context context, GetPlayersCheckedinRequest request, DataCallback<ArrayList<ImGroupMember>> callback) {
		super(context, request, callback);
	}

	public GetPlayersCheckedinTask(PullRefreshView pullRefreshView, GetPlayersCheckedinRequest request) {
		super(pullRefreshView, request);
	}

	@Override
	protected String getUrl() {
		return AppConfig.boxUrl + "player/getPlayersCheckedin";
	}

	@Override
	protected ArrayList<ImGroupMember> parseItems(JSONObject json) {
		ArrayList<ImGroupMember> members = new ArrayList<ImGroupMember>();
		JSONObject items = json.optJSONObject("items");
		// Both a missing items object and a missing playersList end here as null, and the loop is
		// skipped, so the caller gets an empty list.
		JSONArray array = items == null ? null : items.optJSONArray("playersList");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				// Entries that are not objects reach the ImGroupMember constructor as null,
				// because optJSONObject does not throw.
				ImGroupMember member = new ImGroupMember(array.optJSONObject(i));
				members.add(member);
			}
		}
		return members;
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		// The list from parseItems is returned as is; ArrayList already satisfies the Serializable
		// return type.
		return parseItems(json);
	}

	@Override
	protected void init() {
		super.init();
		// Set after super.init, so false holds whatever the base setup chose for showLoading.
		this.showLoading = false;
	}

	public static final class GetPlayersCheckedinRequest extends LoadMoreRequest {
		public String playerId;
		public String groupId;
		public String deviceId;

		public GetPlayersCheckedinRequest(String playerId, String groupId, String deviceId) {
			super();
			this.playerId = playerId;
			this.groupId = groupId;
			this.deviceId = deviceId;
		}
	}
}
