/*
 * Defines the request that sends a player's log file to the uploadFileHandler/uploadLogger path.
 * The caller supplies the player id and the file on UploadLoggerRequest.
 */
package com.fenteria.mystyle.task.upload_file_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.obtazo.library.callback.DataCallback;

import java.io.File;

import org.json.JSONObject;

public final class UploadLoggerTask extends BaseResponseRequest {

    public UploadLoggerTask(Context mContext, UploadLoggerRequest request, DataCallback<Boolean> callback) {
        super(mContext, request, callback);
    }

    @Override
    protected String getUrl() {
        return "uploadFileHandler/uploadLogger";
    }

    @Override
    protected Boolean parseItemArray(JSONObject items) {
        // Any reply counts as success, because the body is not inspected.
        return true;
    }

    @Override
    protected void init() {
        showProgress = true;
        useHelper = true;
    }

    public static final class UploadLoggerRequest extends FenteriaRequest {

        /**
         * The caller fills these public fields directly, since there is no constructor.
         */
        public String playerId;
        public File file;
    }
}
