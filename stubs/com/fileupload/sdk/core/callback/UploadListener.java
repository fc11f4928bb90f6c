// Stand-in for the file-upload SDK: listener of one upload.
package com.fileupload.sdk.core.callback;

import com.fileupload.sdk.core.model.UploadError;

import org.json.JSONObject;

public abstract class UploadListener {

    public abstract void onProgress(int current, int total);

    public abstract void onComplete(int code, JSONObject response);

    public abstract void onFailure(UploadError error);
}
