/*
 * Reports that a song was sung so its play count can go up. It uses the two-argument FenteriaTask
 * constructor, which takes no listener. Its parsed result is true only when items.status is 1.
 */
package com.fenteria.mystyle.task.song_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;

import org.json.JSONObject;

/**
 * 更新歌曲演唱次数
 */
public final class UpdateSongPlayTask extends FenteriaTask<Boolean> {

    public UpdateSongPlayTask(Context context, UpdateSongPlayRequest request) {
        super(context, request);
    }

    @Override
    protected String getApiMethodName() {
        return "songHandler/updateSongPlay";
    }

    @Override
    protected Boolean praseJson(JSONObject json) throws Throwable {
        JSONObject items = json.optJSONObject("items");
        // False both for a missing "items" object and for any status other than 1.
        return items != null && items.optInt("status") == 1;
    }

    public static final class UpdateSongPlayRequest extends FenteriaRequest {
        /**
         * 歌曲id
         */
        public String songId;

        public UpdateSongPlayRequest(String songId) {
            super();
            this.songId = songId;
        }
    }
}
