/*
 * Deletes a share through compositionHandler/shareDelete with a progress indicator. The request
 * carries compositionId, playerId and a fixed useType, and a reply whose status is "1" passes that
 * status to the callback.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * description：（删除分享）
 */
@SuppressWarnings("serial")
public final class DeleteShareTask extends BaseResponseRequest {

	public DeleteShareTask(Context context,
                           DeleteShareTaskRequet helper, DataCallback<String> callback) {
		super(context, helper, callback);
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/shareDelete";
	}

	/**
	 * Any status other than "1", including the empty string when status is missing, throws a
	 * RuntimeException rather than returning.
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

    public static final class DeleteShareTaskRequet extends FenteriaRequest {

            public String compositionId;
            /*使用类型*/
            public String useType ;
            public String playerId;

            public DeleteShareTaskRequet(String compositionId, String playerId) {
                super();
                this.compositionId = compositionId;
                this.playerId = playerId;
                // useType is not a constructor argument, so every request built this way sends "1"
                // unless the caller reassigns the public field afterwards.
                useType = "1";
            }

    }
}
