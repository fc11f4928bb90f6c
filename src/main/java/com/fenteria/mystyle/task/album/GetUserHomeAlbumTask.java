/*
 * Asks albumHandler/getUserHomeAlbum for a user's albums, one page at a time through the
 * LoadMoreRequest base of its request. The response's items hold a defaultHtmlAddr object and an
 * album array. Both are read by the same parseAlbum helper into PhotoAlbumModel objects, so the
 * default album and the listed albums carry the same six fields.
 */
package com.fenteria.mystyle.task.album;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.photoalbum.PhotoAlbumModel;
import com.fenteria.mystyle.model.photoalbum.UserHomeAlbumModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户的相册列表及默认相册
 */
public final class GetUserHomeAlbumTask extends FenteriaTask<UserHomeAlbumModel> {

	public GetUserHomeAlbumTask(Context context, GetUserHomeAlbumRequest request,
			OnTaskCompleteListener<UserHomeAlbumModel> listener) {
		super(context, request, listener);
	}

	/**
	 * Refresh (false) asks from request.start 0; load more (true) delivers to onTaskLoadMoreComplete.
	 */
	public void start(boolean isLoadMore) {
		// Hands isLoadMore to the base task's two-argument start, with false as the second flag.
		start(isLoadMore, false);
	}

	@Override
	protected String getApiMethodName() {
		return "albumHandler/getUserHomeAlbum";
	}

	@Override
	protected UserHomeAlbumModel praseJson(JSONObject json) throws Throwable {
		UserHomeAlbumModel model = new UserHomeAlbumModel();
		// album is set before items is read, so it is an empty list, never null, even when items
		// or the array is missing.
		model.album = new ArrayList<PhotoAlbumModel>();
		JSONObject items = json.optJSONObject("items");
		if (items != null) {
			JSONObject def = items.optJSONObject("defaultHtmlAddr");
			if (def != null)
				model.defaultHtmlAddr = parseAlbum(def);
			JSONArray array = items.optJSONArray("album");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// Albums are added in array order, after any earlier entries in the list.
					model.album.add(parseAlbum(array.optJSONObject(i)));
				}
			}
		}
		return model;
	}

	/**
	 * Copies uid, name, createTime, shareNum, coverPath and htmlAddr. A missing string becomes ""
	 * and a missing number 0, so for example an album without shareNum reads as 0 shares.
	 */
	private static PhotoAlbumModel parseAlbum(JSONObject json) {
		PhotoAlbumModel album = new PhotoAlbumModel();
		album.uid = json.optString("uid");
		album.name = json.optString("name");
		album.createTime = json.optLong("createTime");
		album.shareNum = json.optLong("shareNum");
		album.coverPath = json.optString("coverPath");
		album.htmlAddr = json.optString("htmlAddr");
		return album;
	}

	public static final class GetUserHomeAlbumRequest extends LoadMoreRequest {
		/**
		 * 用户ID
		 */
		public String playerId;

		/**
		 * Only the user id is set here. The paging fields come from LoadMoreRequest.
		 */
		public GetUserHomeAlbumRequest(String playerId) {
			super();
			this.playerId = playerId;
		}
	}
}
