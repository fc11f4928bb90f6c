/*
 * Requests a player's activity list from activityHandler/activityList and turns the "items" array
 * into ActivityEntity objects for the list callback. PlayerAddActivityRequet carries the playerId,
 * and init turns on showProgress for this task.
 */
package com.fenteria.mystyle.task.activity_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.ActivityEntity;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlayerAddActivityTask extends BaseResponseRequest {

	public PlayerAddActivityTask(Context context, PlayerAddActivityRequet request,
			DataCallback<ArrayList<ActivityEntity>> callback) {
		super(context, request, callback);
	}

	@Override
	protected String getUrl() {
		return "activityHandler/activityList";
	}

	protected ArrayList<ActivityEntity> parseItemArray(JSONObject jsonObject) {
		JSONArray array = jsonObject.optJSONArray("items");
		ArrayList<ActivityEntity> activityList = new ArrayList<ActivityEntity>();
		// A missing or empty "items" array gives an empty list, never null, so the callback can
		// iterate it without a null check.
		if (array != null && array.length() > 0) {
			int size = array.length();
			for (int i = 0; i < size; i++) {
				activityList.add(new ActivityEntity(array.optJSONObject(i)));
			}
		}
		return activityList;
	};

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	@Override
	protected void init() {
		showProgress = true;
	}

	public static final class PlayerAddActivityRequet extends FenteriaRequest {

		public String playerId;

		public PlayerAddActivityRequet(String playerId) {
			super();
			this.playerId = playerId;
		}

	}
}
