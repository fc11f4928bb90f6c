/*
 * Sends a request for a comment and its replies and turns the reply into a flat list of Comments
 * for a pull-to-refresh load-more view. FindComment4ReplyRequest carries the user id, the comment
 * type and the subject id, and the base request sends them to the relative path from getUrl.
 * parseJson hands the whole response to parseItems, so the callback receives the ArrayList that
 * parseItems builds.
 */
package com.fenteria.mystyle.task.commentHandler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.Comments;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FindComment4ReplyTask extends BaseLoadMoreRequest<Comments> {

	public FindComment4ReplyTask(PullRefreshView pullRefereshView,
			FindComment4ReplyRequest requestBean,
			DataCallback<ArrayList<Comments>> responseCallback) {
		super(pullRefereshView, requestBean, responseCallback);
	}

	@Override
	protected String getUrl() {
		return "commentHandler/findComment4Reply";
	}

	@Override
	protected ArrayList<Comments> parseItems(JSONObject json) {
		ArrayList<Comments> items = new ArrayList<Comments>();
		JSONObject itemsJson = json.optJSONObject("items");
		if (null != itemsJson) {// 快照对象
			items.add(new Comments(itemsJson));
			if (itemsJson.has("commentList")) {
				JSONArray childsJsonArray = itemsJson
						.optJSONArray("commentList");

				// has() can be true while the value is not an array; optJSONArray then returns
				// null and no replies are added.
				if (null != childsJsonArray && childsJsonArray.length() > 0) {
					int childLength = childsJsonArray.length();
					for (int i = 0; i < childLength; i++) {
						items.add(new Comments(childsJsonArray.optJSONObject(i)));
					}
				}
			}
		}
		return items;
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItems(json);
	}

	@Override
	protected void init() {
		// Sets the inherited showProgress flag for this request.
		showProgress = true;
	}

	public static final class FindComment4ReplyRequest extends LoadMoreRequest {

		/**
		 * The type argument is stored in commentType, and the no-argument super() runs before the
		 * fields are set.
		 */
		public FindComment4ReplyRequest(String uid, String type, String playerId) {
			super();
			this.uid = uid;
			this.commentType = type;
			this.playerId = playerId;
		}

		public String uid;
		/**
		 * 评论类型：1作品，2歌手现场，3动态，4用户，5经纪人及经纪公司，6回复
		 */
		public String commentType;
		/**
		 * 评论主体，根据Type，可选值为作品id、现场Id、动态Id 、用户Id、经纪人及经纪公司Id
		 */
		public String playerId;

	}

}
