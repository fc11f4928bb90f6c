/*
 * Asks compositionHandler/checkCompositionIsDelete about the works named in uids and passes the
 * items field back as a String, with no progress indicator and no status check.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * description：（检查作品是否删除）
 */
public final class CheckCompositionIsDeleteTask extends BaseResponseRequest {

	public CheckCompositionIsDeleteTask(Context context,
                                        CheckCompositionIsDeleteRequet helper, DataCallback<String> callback) {
		super(context, helper, callback);
	}

	@Override
	protected String getUrl() {
		return "compositionHandler/checkCompositionIsDelete";
	}


	/**
	 * optString returns a string-valued items unchanged, gives the JSON text of an object or
	 * array, and gives the empty string when items is absent. The caller must parse the result.
	 */
	protected String parseItemArray(JSONObject json) {
		return json.optString("items");
	}

	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

    public static final class CheckCompositionIsDeleteRequet extends FenteriaRequest {

            public String uids;

            public CheckCompositionIsDeleteRequet(String uids) {
                super();
                this.uids = uids;
            }  
    }
}
