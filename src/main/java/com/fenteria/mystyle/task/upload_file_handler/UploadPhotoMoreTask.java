/*
 * Uploads several photos for a player to the uploadFileHandler/uploadPhoto path and turns the
 * reply into a list of Photo objects. UploadPhotoMoreRequet carries the files keyed by string, the
 * player id and a progress listener. parseItemArray reads the reply's items object, rejects a
 * status of "-1", and builds one Photo for each entry of its photo array.
 */
package com.fenteria.mystyle.task.upload_file_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.Photo;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.upload.UploadProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UploadPhotoMoreTask extends BaseResponseRequest {

    public UploadPhotoMoreTask(Context mContext, UploadPhotoMoreRequet request, DataCallback<ArrayList<Photo>> callback) {
        super(mContext, request, callback);
    }

    @Override
    protected String getUrl() {
        return "uploadFileHandler/uploadPhoto";
    }

    @Override
    protected ArrayList<Photo> parseItemArray(JSONObject items) {
        JSONObject item = items.optJSONObject("items");
        // Only a status of exactly "-1" counts as failure; any other value goes on to parse the
        // photos.
        if (item.optString("status").equals("-1")) {
            throw new RuntimeException("上传图片失败！");
        }
        ArrayList<Photo> photos = new ArrayList<Photo>();
        JSONArray array = item.optJSONArray("photo");
        // Entries become Photo objects in array order, so three entries give a list of three.
        for (int i = 0; i < array.length(); i++) {
            photos.add(new Photo(array.optJSONObject(i)));
        }
        return photos;
    }

    @Override
    protected void init() {
        useHelper = true;
    }

    public static final class UploadPhotoMoreRequet extends FenteriaRequest {

        public HashMap<String, File> files;
        public String playerId;

        public UploadPhotoMoreRequet(HashMap<String, File> files, String playerId,
                                     UploadProgressListener listener) {
            super();
            this.files = files;
            this.playerId = playerId;
            this.listener = listener;
        }

    }

}
