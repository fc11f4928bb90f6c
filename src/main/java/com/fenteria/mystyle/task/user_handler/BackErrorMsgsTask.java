/*
 * Reports an error found in a song, such as its accompaniment or lyrics, giving the reporting
 * player, the song, an error type and a free-text message. The reply becomes true only when
 * items.status equals 1.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 反馈歌曲错误(伴奏、歌词等)
 */
public final class BackErrorMsgsTask extends BaseResponseRequest {

    public BackErrorMsgsTask(Context context, BackErrorMsgsRequest request, DataCallback callback) {
        super(context, request, callback);
    }

    @Override
    protected String getUrl() {
        return "userHandler/backErrorMsgs";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        JSONObject items = json.optJSONObject("items");
        // False for any other status and also when "items" is missing, because the null check
        // short-circuits first.
        return items != null && items.optInt("status") == 1;
    }

    public static final class BackErrorMsgsRequest extends FenteriaRequest {
        public String playerId;
        public String songId;
        /**
         * 错误类型
         */
        public String type;
        public String msg;

        public BackErrorMsgsRequest(String playerId, String songId, String type, String msg) {
            super();
            this.playerId = playerId;
            this.songId = songId;
            this.type = type;
            this.msg = msg;
        }
    }
}
