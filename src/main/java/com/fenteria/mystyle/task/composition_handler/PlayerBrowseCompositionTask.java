package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.model.CompositionDetailEntity;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户点击某一条唱吧资源
 */
public final class PlayerBrowseCompositionTask extends BaseResponseRequest {

    public PlayerBrowseCompositionTask(Context context, PlayerBrowseCompositionTask$PlayerBrowseCompositionRequest helper, DataCallback<CompositionDetailEntity> callback) {
        super(context, helper, callback);
    }

    @Override
    protected void init() {
        // A progress indicator is shown, and failed calls are retried.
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

    /**
     * Builds the entity from the items object. optJSONObject passes null when items is absent or
     * not an object.
     */
    protected CompositionDetailEntity parseResult(JSONObject json) {
        return new CompositionDetailEntity(json.optJSONObject("items"));
    }
}
