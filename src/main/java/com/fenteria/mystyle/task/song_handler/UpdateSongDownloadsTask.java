/*
 * Reports one download of a song so the server can raise its download count. The request holds
 * only the song id. parseJson gives true only when items.status is 1.
 */
package com.fenteria.mystyle.task.song_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 更新歌曲下载次数
 */
public final class UpdateSongDownloadsTask extends BaseResponseRequest {

    public UpdateSongDownloadsTask(Context context, UpdateSongDownloadsRequest request, DataCallback<Boolean> callback) {
        super(context, request, callback);
    }

    @Override
    protected String getUrl() {
        return "songHandler/updateSongDownloads";
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        JSONObject items = json.optJSONObject("items");
        // Any other status, or a missing "items" object, gives false; optInt returns 0 when status
        // is absent.
        return items != null && items.optInt("status") == 1;
    }

    public static final class UpdateSongDownloadsRequest extends FenteriaRequest {
        /**
         * 歌曲id
         */
        public String songId;

        public UpdateSongDownloadsRequest(String songId) {
            super();
            this.songId = songId;
        }
    }
}
