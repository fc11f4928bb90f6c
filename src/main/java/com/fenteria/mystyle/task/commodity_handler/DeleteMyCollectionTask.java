/*
 * Asks the server to delete one of the user's collected items and reports success as the string
 * "1". The request carries the user id, the collected item's id and the collection type. parseJson
 * passes the response to parseItemArray, which throws instead of returning when the status is not
 * "1".
 */
package com.fenteria.mystyle.task.commodity_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 删除用户收藏.
 */
public final class DeleteMyCollectionTask extends BaseResponseRequest {

	public DeleteMyCollectionTask(Context context,
			DeleteCollectionRequet requestBean,
			DataCallback<String> callback) {
		super(context, requestBean, callback);
	}

	@Override
	protected void init() {
		showProgress = true;
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/deleteCollected";
	}

	/**
	 * Returns "1" only when items.status equals "1". Any other value fails, and so does a missing
	 * status, because optString gives "" for it; both cases throw a RuntimeException.
	 */
	protected String parseItemArray(JSONObject json) {
		JSONObject jsonObject = json.optJSONObject("items");
		String status = jsonObject.optString("status");
		if (status.equals("1")) {
			return status;
		} else {
			// 失败.
			throw new RuntimeException("删除收藏失败");
		}
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}

	public static final class DeleteCollectionRequet extends FenteriaRequest {

		// uid用户ID
		public String uid;
		// compositionId作品Id
		public String playId;

		// collectedType：收藏类型：1歌手,2作品，3动态，4KTV，5转载作品
		public String collectedType;

		/**
		 * The compositionId argument is stored in the playId field.
		 */
		public DeleteCollectionRequet(String uid, String compositionId,
				String collectedType) {
			this.uid = uid;
			this.playId = compositionId;
			this.collectedType = collectedType;
		}

	}
}
