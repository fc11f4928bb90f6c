/*
 * Sends an add-collected request to compositionHandler/addCollected, with a progress indicator,
 * and turns the reply into a Boolean for the DataCallback. parseJson delegates to parseItemArray,
 * which accepts only items.status equal to "1".
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * description：（添加收藏）
 */
public final class AddCollectedTask extends BaseResponseRequest {

    public AddCollectedTask(Context context,
                            AddCollectedRequet helper, DataCallback<Boolean> callback) {
        super(context, helper, callback);
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/addCollected";
    }


    @Override
    protected void init() {
        showProgress = true;
    }

    /**
     * Never returns false. Any status other than "1" throws a RuntimeException, including the
     * empty string that optString gives when status is absent. A true result therefore always
     * means status was "1".
     */
    protected Boolean parseItemArray(JSONObject json) {
        String status = json.optJSONObject("items").optString("status");
        if (!status.equals("1")) {
            throw new RuntimeException("获取不到平台信息");
        }
        return true;
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        return parseItemArray(json);
    }

    public static class AddCollectedRequet extends FenteriaRequest {
        public String uid;
        /**
         * 演唱id
         */
        public String playId;
        /**
         * 演唱类型
         */
        public int collectedType = 0;

        /**
         * Sets only uid and playId, so collectedType keeps its default of 0 unless the caller
         * assigns it afterwards.
         */
        public AddCollectedRequet(String uid, String playId) {
            super();
            this.uid = uid;
            this.playId = playId;
        }


    }
}
