/*
 * Reads a player's evaluation score from "kGodHandler/getEvaluateScore" and maps items.score to a
 * ScoreModel with Gson. The constructor requires GetEvaluateScoreRequest, which carries only
 * playerId.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.kshen.ScoreModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获取玩家评分
 */
public class GetEvaluateScoreTask extends FenteriaTask<ScoreModel> {

    public GetEvaluateScoreTask(Context mContext, GetEvaluateScoreRequest mRequest, OnTaskCompleteListener<ScoreModel> listener) {
        super(mContext, mRequest, listener);
    }

    @Override
    protected String getApiMethodName() {
        return "kGodHandler/getEvaluateScore";
    }

    @Override
    protected void init() {
        // Only delegates to super.init(), so needToast is not set to true here as it is in most
        // sibling tasks.
        super.init();
    }

    @Override
    protected ScoreModel praseJson(JSONObject json) throws Throwable {
        // The score object is serialized to text and handed to Gson, which fills ScoreModel by
        // matching field names against that object.
        return new Gson().fromJson(json.optJSONObject("items").optJSONObject("score").toString(), new TypeToken<ScoreModel>() {
        }.getType());
    }

    public static class GetEvaluateScoreRequest extends FenteriaRequest {
        public String playerId;

        public GetEvaluateScoreRequest(String playerId) {
            super();
            this.playerId = playerId;
        }


    }
}
