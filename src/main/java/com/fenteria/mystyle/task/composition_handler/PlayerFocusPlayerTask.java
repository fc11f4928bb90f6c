/*
 * Sends a request for one player to focus another and reports the integer "status" under the
 * response's "items" object, with only the progress flag set. The nested request carries playId1
 * and playId2. PlayerDeletePlayerTask also takes this request, so changing its fields affects both
 * calls.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 关注某一用户
 */
public final class PlayerFocusPlayerTask extends BaseResponseRequest {

    public PlayerFocusPlayerTask(Context context, PlayerFocusPlayerRequest helper, DataCallback<Integer> callback) {
        super(context, helper, callback);
    }

    @Override
    protected void init() {
        this.showProgress = true;
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/playerFocusPlayer";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        return parseResult(json);
    }

    protected Integer parseResult(JSONObject json) {
        // For example, {"items":{"status":1}} gives 1, while {"items":{}} gives 0 through optInt's
        // default.
        return json.optJSONObject("items").optInt("status");
    }

    /**
     * 关注某一用户
     */
    public static final class PlayerFocusPlayerRequest extends FenteriaRequest {

        /**
         * 用户Id
         */
        public String playId1;

        /**
         * 对用户Id
         */
        public String playId2;


        /**
         * Argument order matters: the first id goes to playId1 and the second to playId2, and both
         * are strings, so swapped arguments still compile.
         */
        public PlayerFocusPlayerRequest(String playId1, String playId2) {
            this.playId1 = playId1;
            this.playId2 = playId2;
        }
    }
}
