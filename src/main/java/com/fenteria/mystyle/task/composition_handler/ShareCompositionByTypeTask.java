/*
 * Reports a share of a composition through a given type code and always delivers true once parsing
 * is reached, because parseResult ignores the JSON. Only the retry flag is set. The request holds
 * the composition id in uid, the type code, the current user's id read from AppConfig, and a share
 * count. The two constructors differ only in whether count is fixed at 1 or supplied by the
 * caller.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;

/*
 * 分享资源类型
 */
public final class ShareCompositionByTypeTask extends BaseResponseRequest {

    public ShareCompositionByTypeTask(Context context, ShareCompositionByTypeRequet helper, DataCallback<Boolean> callback) {
        super(context, helper, callback);
    }

    @Override
    protected void init() {
        this.retryEnabled = true;
    }

    @Override
    protected String getUrl() {
        return "compositionHandler/shareCompositionByType";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        return parseResult(json);
    }

    protected Boolean parseResult(JSONObject json) {
        // The response content is never inspected, so no status value from the server can turn
        // this result into false.
        return true;
    }

    /**
     * 分享资源类型
     */
    public static final class ShareCompositionByTypeRequet extends FenteriaRequest {

        public String uid;

        /**
         * 0-朋友圈 1-微信好友 2-QQ空间 3-QQ好友 4-新浪微博（系统默认无需设置）
         */
        public String type;

        /**
         * 	用户ID
         */
        public String playerId;

        /*
         * 分享次数
         */
        public int count;


        /**
         * 可分享歌曲ID 和分享类型
         */
        public ShareCompositionByTypeRequet(String CompositionId, String type) {
            // The composition id is kept in the field named uid; no field carries the composition
            // name.
            this.uid = CompositionId;
            this.type = type;
            // playerId is read from AppConfig at construction time; with no user info, it is left
            // as an empty string.
            playerId = AppConfig.getUserInfo() == null ? "" : AppConfig.getUserInfo().uid;
            this.count = 1;
        }

        /*
         * 分享次数
         */
        public ShareCompositionByTypeRequet(String CompositionId, String type, int count) {
            this.uid = CompositionId;
            this.type = type;
            playerId = AppConfig.getUserInfo() == null ? "" : AppConfig.getUserInfo().uid;
            // count is copied as given, with no check for zero or negative values.
            this.count = count;
        }
    }
}
