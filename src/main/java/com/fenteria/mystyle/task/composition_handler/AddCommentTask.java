package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.Comments;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/***
 * description：（添加评论、回复评论）
 * 
 */
@SuppressWarnings("serial")
public final class AddCommentTask extends BaseResponseRequest {

	public AddCommentTask(Context context,
			AddCommentTask$AddCommentRequet helper, DataCallback<Comments> callback) {
		super(context, helper, callback);
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/addComment";
	}

	/**
	 * Both "0" and "1" count as success, and anything else throws. The items.comment object is
	 * wrapped for either accepted status.
	 */
	protected Comments parseItemArray(JSONObject json) {
		String status = json.optJSONObject("items").optString("status");
		if (!status.equals("0") && !status.equals("1")) {
			throw new RuntimeException("获取不到平台信息");
		}
		return new Comments(json.optJSONObject("items").optJSONObject("comment"));
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		// This compiles only because Comments is Serializable.
		return parseItemArray(json);
	}

	@Override
	protected void init() {
		showProgress = true;
	}

}
