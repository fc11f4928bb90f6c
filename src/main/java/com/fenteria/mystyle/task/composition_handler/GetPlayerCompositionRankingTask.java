package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获得排名通知
 */
public final class GetPlayerCompositionRankingTask extends BaseResponseRequest {


    /**
     * There is no init override, so the base defaults for progress, cache and retry apply.
     */
    public GetPlayerCompositionRankingTask(Context context, GetPlayerCompositionRankingTask$GetPlayerCompositionRankingRequest helper, DataCallback<Boolean> callback) {
        super(context, helper, callback);
    }

    /**
     * True only when items is the string "1". A missing items value defaults to "0", so it gives
     * false, as does any other value.
     */
    protected Boolean parseResult(JSONObject json) {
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
}
