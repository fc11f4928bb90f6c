/*
 * Tells the server that the current user opened a composition and returns its details as a
 * CompositionDetailEntity, with the progress and retry flags set. The details are built from the
 * response's "items" object. The request's playerId is read from AppConfig when the request object
 * is created; without user info, it falls back to an empty string. The caller supplies only the
 * composition id.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.CompositionDetailEntity;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;

/**
 * 用户点击某一条唱吧资源
 */
public final class PlayerBrowseCompositionTask extends BaseResponseRequest {

    public PlayerBrowseCompositionTask(Context context, PlayerBrowseCompositionRequest helper, DataCallback<CompositionDetailEntity> callback) {
        super(context, helper, callback);
    }

    @Override
    protected void init() {
        this.showProgress = true;
        this.retryEnabled = true;
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/playerBrowseComposition";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        return parseResult(json);
    }

    protected CompositionDetailEntity parseResult(JSONObject json) {
        // Only the "items" member is passed to the entity; the rest of the response is ignored.
        return new CompositionDetailEntity(json.optJSONObject("items"));
    }

    /**
     * 用户点击某一条唱吧资源
     */
    public static final class PlayerBrowseCompositionRequest extends FenteriaRequest {

        /**
         * 用户ID
         */
        public String playerId = AppConfig.getUserInfo() == null ? "" : AppConfig.getUserInfo().uid;


        /**
         * 歌曲Id
         */
        public String CompositionId;

        /**
         * The field initializer has already set playerId before this body runs, so a user who logs
         * in after the request is built is not reflected in it.
         */
        public PlayerBrowseCompositionRequest(String CompositionId) {
            this.CompositionId = CompositionId;
        }
    }
}
