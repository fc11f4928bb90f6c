/*
 * Reports that a performance or recording was played, sending playId, its compositionId and
 * playTime to compositionHandler/addCompositionRecord. Unlike the add and delete tasks beside it,
 * it does not override init and does not validate the reply, so the callback gets the raw status
 * string.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/***
 * description：（添加作品播放记录）
 */
@SuppressWarnings("serial")
public class AddCompositionRecordTask extends BaseResponseRequest {

	public AddCompositionRecordTask(Context context,
			AddCompositionRecordRequest helper, DataCallback<String> callback) {
		super(context, helper, callback);
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/addCompositionRecord";
	}
	
	/**
	 * Returns items.status unchecked, so "1", "0" or the empty string from a missing status all
	 * come back. Callers must interpret the value themselves.
	 */
	protected String parseItemArray(JSONObject json) {
		return json.optJSONObject("items").optString("status");
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

    public static final class AddCompositionRecordRequest extends FenteriaRequest {

            /**
             * 演唱或录制
             */
            public String playId;

            /*** 该演唱或录制所属作品id */
            public String compositionId;

            /**
             * 播放时间
             */
            public int playTime;

            public AddCompositionRecordRequest(String playId, String compositionId,
                              int playTime) {
                super();
                this.playId = playId;
                this.compositionId = compositionId;
                this.playTime = playTime;
            }


    }
}
