/*
 * Deletes a chorus work through "chorusHandler/deleteChorus" and reduces the reply to a Boolean.
 * parseResult delegates to parseItemArray, which checks the top-level "result" field. init turns
 * on the inherited useCache flag.
 */
package com.fenteria.mystyle.task.chorus_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

public final class DeleteChorusTask extends BaseResponseRequest {

    public DeleteChorusTask(Context ctx, DeleteChorusRequet requestData, DataCallback<Boolean> callback) {
        super(ctx, requestData, callback);
    }

    @Override
    protected String getUrl() {
        return "chorusHandler/deleteChorus";
    }

    protected Boolean parseItemArray(JSONObject json) {
        // optString yields "" for a missing "result", so that case is false; "SUCCESS" or
        // "Success" count as true because the match ignores case.
        return json.optString("result").equalsIgnoreCase("success");
    }

    @Override
    protected Serializable parseResult(JSONObject json) {
        return parseItemArray(json);
    }

    @Override
    protected void init() {
        useCache = true;
    }

    /** 删除合唱作品 */
    public static final class DeleteChorusRequet extends FenteriaRequest {
        public String playerId; // 用户ID
        public String chorusId; // 合唱作品ID

        /**
         * The argument order is chorusId first, then playerId, which is the reverse of the field
         * order above.
         */
        public DeleteChorusRequet(String chorusId, String playerId) {
            this.chorusId = chorusId;
            this.playerId = playerId;
        }
    }

}
