/*
 * Loads the room list for a group and player from box/roomList and builds a StoreEntity for each
 * entry of items.roomsList. The merchantId given once at the items level is copied onto every
 * entity. getJSONObject throws a checked JSONException, and parseItems declares none, so it
 * catches the exception and passes it on unwrapped through rethrow.
 */
package com.fenteria.mystyle.task.box_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.StoreEntity;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomDetailTask extends BaseLoadMoreRequest<StoreEntity> {

	public RoomDetailTask(Context context, LoadMoreRequest request, DataCallback callback) {
		super(context, request, callback);
	}

	@Override
	protected String getUrl() {
		return AppConfig.boxUrl + "box/roomList";
	}

	@Override
	protected ArrayList<StoreEntity> parseItems(JSONObject json) {
		try {
			ArrayList<StoreEntity> storeEntities = new ArrayList<>();
			JSONObject items = json.optJSONObject("items");
			if (items != null) {
				JSONArray jsonArray = items.optJSONArray("roomsList");
				// Read once, outside the loop. If merchantId is absent, optString's default is
				// what every entity receives.
				String merchantId = items.optString("merchantId");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// Unlike optJSONObject, getJSONObject throws when an element is not an
						// object, so one bad entry aborts the whole parse instead of yielding an
						// entity built from null.
						StoreEntity entity = new StoreEntity(jsonArray.getJSONObject(i));
						entity.merchantId = merchantId;
						storeEntities.add(entity);
					}
				}
			}
			return storeEntities;
		} catch (JSONException e) {
			// Written as a throw so the compiler sees this path end; rethrow itself never returns
			// normally.
			throw rethrow(e);
		}
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItems(json);
	}

	// Rethrows a checked exception without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, and the cast is not checked at run
		// time. The original JSONException therefore propagates without being declared.
		throw (T) thrown;
	}

	public static final class RoomDetailRequest extends LoadMoreRequest {

		public String groupId;
		public String playerId;


		public RoomDetailRequest(String groupId, String playerId) {
			super();
			this.groupId = groupId;
			this.playerId = playerId;
		}


	}

}
