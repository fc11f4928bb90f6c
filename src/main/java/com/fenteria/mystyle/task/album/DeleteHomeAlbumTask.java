/*
 * Sends a DeleteHomeAlbumRequest to albumHandler/deleteHomeAlbum and reduces the answer to a
 * Boolean.
 */
package com.fenteria.mystyle.task.album;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 删除相册
 */
public final class DeleteHomeAlbumTask extends FenteriaTask<Boolean> {

	public DeleteHomeAlbumTask(Context context, DeleteHomeAlbumRequest request,
			OnTaskCompleteListener<Boolean> listener) {
		super(context, request, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "albumHandler/deleteHomeAlbum";
	}

	@Override
	protected Boolean praseJson(JSONObject json) throws Throwable {
		JSONObject items = json.optJSONObject("items");
		// The result is true only when items.status equals 1. A missing status reads as 0, so it
		// gives false, as do 0 and 2.
		if (items != null)
			return items.optInt("status") == 1;
		// A response without items also counts as failure.
		return false;
	}

	public static final class DeleteHomeAlbumRequest extends FenteriaRequest {
		/**
		 * 相册id
		 */
		public String uid;
		/**
		 * 用户id
		 */
		public String playerId;

		/**
		 * Takes the album id first and the user id second. Both are Strings, so swapping them
		 * still compiles.
		 */
		public DeleteHomeAlbumRequest(String uid, String playerId) {
			super();
			this.uid = uid;
			this.playerId = playerId;
		}
	}
}
