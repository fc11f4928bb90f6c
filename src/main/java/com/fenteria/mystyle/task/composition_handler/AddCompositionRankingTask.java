/*
 * Submits a score for a work to compositionHandler/addCompositionRanking, with progress shown, and
 * returns the Comments object the server sends back in items.comment. The request carries the same
 * comment fields as a plain comment plus an integer ranking.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.Comments;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * description：（作品打分）
 */
@SuppressWarnings("serial")
public final class AddCompositionRankingTask extends BaseResponseRequest {

	public AddCompositionRankingTask(Context context,
                                     AddCompositionRankingRequet helper, DataCallback<Comments> callback) {
		super(context, helper, callback);
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/addCompositionRanking";
	}

	/**
	 * Uses the same check as a comment reply: status "0" or "1" passes. Anything else, including
	 * an absent status, throws a RuntimeException before items.comment is read.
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

    /**
     * Has only the implicit no-argument constructor, so every field, including ranking, keeps its
     * default (null or 0) until the caller assigns it.
     */
    public static final class AddCompositionRankingRequet extends FenteriaRequest {

            public String uid;
            /**
             * 作品id
             */
            public String playId;

            /*** 图片id*/
            public String  photoId;
            /**
             * 上一级评论id
             */
            public String refId;
            /**
             * 回复人id
             */
            public String replyPlayer;
            /**
             * 打分内容
             */
            public String comment;
            /**
             * 评论类型
             */
            public String commentType;
            /*** 分数*/
            public int ranking;

    }
}
