/*
 * Deletes a comment through compositionHandler/deleteComment with a progress indicator, sending
 * uid and playerId and yielding the status string on success.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * description：（删除评论）
 * 
 */
@SuppressWarnings("serial")
public final class DeleteCommentTask extends BaseResponseRequest {

	public DeleteCommentTask(Context context,
                             DeleteCommentRequet helper, DataCallback<String> callback) {
		super(context, helper, callback);
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/deleteComment";
	}

	/**
	 * Only status "1" counts as success and is returned. Any other value, including the empty
	 * string for a missing status, throws a RuntimeException, so this method never returns a
	 * failing status.
	 */
	protected String parseItemArray(JSONObject json) {
		String status = json.optJSONObject("items").optString("status");
		if (!status.equals("1")) {
			throw new RuntimeException("获取不到平台信息");
		}
		return status;
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

	@Override
	protected void init() {
		showProgress = true;
	}

    public static final class DeleteCommentRequet extends FenteriaRequest {

            public String uid;
            public String playerId;

            /**
             * Both ids are required here; there is no no-argument form of this request.
             */
            public DeleteCommentRequet(String uid, String playerId) {
                super();
                this.uid = uid;
                this.playerId = playerId;
            }


    }
}
