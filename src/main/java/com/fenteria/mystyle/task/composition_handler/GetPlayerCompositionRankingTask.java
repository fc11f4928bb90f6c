/*
 * Asks for a player's ranking notice on one composition and reports it as a Boolean. parseResult
 * reads "items" as a plain string, not an object, so this task never throws on the status value.
 * No init override is present, so the base class's flag defaults stand.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 获得排名通知
 */
public final class GetPlayerCompositionRankingTask extends BaseResponseRequest {


    public GetPlayerCompositionRankingTask(Context context, GetPlayerCompositionRankingRequest helper, DataCallback<Boolean> callback) {
        super(context, helper, callback);
    }

    protected Boolean parseResult(JSONObject json) {
        // For example, {"items":"1"} or {"items":1} gives true, and {"items":"2"} gives false.
        // With {}, the default "0" is used, which gives false.
        return json.optString("items", "0").equals("1");
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/getPlayerCompositionRanking";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        return parseResult(json);
    }

    /**
     * 获得排名通知
     */
    public static final class GetPlayerCompositionRankingRequest extends FenteriaRequest {

        /**
         * 用户ID
         */
        public String playerId;

        /**
         * 用户资源Id
         */
        public String compositionId;


        public GetPlayerCompositionRankingRequest(String playerId, String compositionId) {
            this.playerId = playerId;
            this.compositionId = compositionId;
        }

    }
}
