/*
 * Posts a new comment or a reply to compositionHandler/addComment, with progress shown, and hands
 * the comment echoed back by the server to a DataCallback<Comments>. Callers fill the public
 * fields of AddCommentRequet directly, because it has no constructor taking arguments.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.Comments;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/***
 * description：（添加评论、回复评论）
 * 
 */
@SuppressWarnings("serial")
public final class AddCommentTask extends BaseResponseRequest {

	public AddCommentTask(Context context,
			AddCommentRequet helper, DataCallback<Comments> callback) {
		super(context, helper, callback);
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/addComment";
	}

	/**
	 * Accepts status "0" as well as "1". Any other value throws, including a missing status read
	 * as the empty string. In both accepted cases the result is built from items.comment, so a "0"
	 * reply still yields a Comments object.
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
		return parseItemArray(json);
	}

	@Override
	protected void init() {
		showProgress = true;
	}

    public static final class AddCommentRequet extends FenteriaRequest {

        public String uid;
        /**
         * 作品id
         */
        public String playId;

        /*** 图库id*/
        public String photoId;
        /**
         * 上一级评论id/回复评论id
         */
        public String refId;
        /**
         * 回复人id
         */
        public String replyPlayer;
        /**
         * 评论内容
         */
        public String comment;
        /**
         * 评论类型
         */
        public String commentType;

    }
}
