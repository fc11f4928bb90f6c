/*
 * Uploads one photo for a player to uploadFileHandler/uploadPhoto, the same path the multi-photo
 * task uses. The reply is parsed into a single Photo built from the photo field of the items
 * object.
 */
package com.fenteria.mystyle.task.upload_file_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.Photo;
import com.obtazo.library.callback.DataCallback;

import java.io.File;

import org.json.JSONObject;

public final class UploadPhotoTask extends BaseResponseRequest {
    public UploadPhotoTask(Context mContext, UploadPhotoRequet request, DataCallback<Photo> callback) {
        super(mContext, request, callback);
    }

    @Override
    protected String getUrl() {
        return "uploadFileHandler/uploadPhoto";
    }

    @Override
    protected Photo parseItemArray(JSONObject items) {
        JSONObject item = items.optJSONObject("items");
        // A status of "-1" aborts with a RuntimeException carrying an upload-failed message. Any
        // other status falls through and builds the Photo.
        if (item.optString("status").equals("-1")) {
            throw new RuntimeException("上传图片失败！");
        }
        return new Photo(item.optJSONObject("photo"));

    }

    @Override
    protected void init() {
        showProgress = true;
        useHelper = true;
    }

    public static final class UploadPhotoRequet extends FenteriaRequest {

        public File file;
        public String playerId;

        /**
         * Both arguments are stored as given, without any checks.
         */
        public UploadPhotoRequet(File file, String playerId) {
            this.file = file;
            this.playerId = playerId;
        }

    }

}
