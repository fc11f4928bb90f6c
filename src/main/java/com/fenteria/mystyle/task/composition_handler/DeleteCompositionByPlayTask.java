/*
 * Removes a work attached to a play via compositionHandler/deleteCompositionByPlay, sending songId
 * and playId, showing progress, and yielding the status string.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * description：（删除挂在平台的作品）
 */
public final class DeleteCompositionByPlayTask extends BaseResponseRequest {

	public DeleteCompositionByPlayTask(Context context,
                                       DeleteCompositionByPlayRequet helper, DataCallback<String> callback) {
		super(context, helper, callback);
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/deleteCompositionByPlay";
	}

	/**
	 * Returns status only when it equals "1". Every other value, or an absent status read as "",
	 * ends in a RuntimeException, so a returned value is always "1".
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

    public static final class DeleteCompositionByPlayRequet extends FenteriaRequest {

            public String songId;
            public String playId;

            /**
             * This constructor is the only one, and it takes songId first and playId second;
             * swapping the arguments sends the ids in the wrong fields.
             */
            public DeleteCompositionByPlayRequet(String songId, String playId) {
                super();
                this.songId = songId;
                this.playId = playId;
            }


    }
}
