/*
 * Uploads a user photo, along with its width, height and play id, to the
 * uploadFileHandler/uploadUserPhoto path. It returns the URL that the server gives back.
 */
package com.fenteria.mystyle.task.upload_file_handler;

import android.content.Context;
import android.util.Log;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.File;

import org.json.JSONObject;

public final class UploadUserPhotoTask extends BaseResponseRequest {

    public UploadUserPhotoTask(Context mContext, UploadUserPhotoRequest request, DataCallback<String> callback) {
        super(mContext, request, callback);
    }

    @Override
    protected String getUrl() {
        return "uploadFileHandler/uploadUserPhoto";
    }

    @Override
    protected String parseItemArray(JSONObject items) {
        Log.i("adduser", items.toString());
        JSONObject item = items.optJSONObject("items");
        // Unlike the photo tasks, success here needs a status of exactly "1". Any other value,
        // including a missing one, throws.
        if (!item.optString("status").equals("1")) {
            throw new RuntimeException("上传图片失败！");
        }
        // The URL is read from the same items object that carried the status.
        return items.optJSONObject("items").optString("url");
    }

    @Override
    protected void init() {
        showProgress = true;
        useHelper = true;
    }

    public static final class UploadUserPhotoRequest extends FenteriaRequest {

        public File file;
        public String width;
        public String height;
        public String playId;
    }
}
