// Stand-in for the file-upload SDK (com.fileupload.sdk.core.client.FileUploader): posts the file
// (multipart field "file") to the URL the caller gives; the app's callers give the upload token the
// server answered instead, which goes (field "token") to the gateway stand-in's upload host, its
// base (system property mystyle.gateway) + "upload/file". Runs on its own thread and reports there:
// the answer's HTTP status and JSON body to onComplete, or onFailure.
package com.fileupload.sdk.core.client;

import com.fileupload.sdk.core.callback.UploadListener;
import com.fileupload.sdk.core.model.UploadError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class FileUploader {

    public static void upload(final String url, final File file, final UploadListener listener) {
        new Thread("FileUploader") {
            @Override
            public void run() {
                if (file == null || !file.isFile()) {
                    listener.onFailure(new UploadError(-1, "no such file: " + file));
                    return;
                }
                String target = url.contains("://") ? url : MultipartPost.gatewayBase() + "upload/file";
                try {
                    MultipartPost.Answer answer = MultipartPost.post(target,
                            url.contains("://") ? null : java.util.Collections.singletonMap("token", url), "file", file,
                            new MultipartPost.Progress() {
                                @Override
                                public void onProgress(int written, int total) {
                                    listener.onProgress(written, total);
                                }
                            });
                    JSONObject json;
                    try {
                        json = new JSONObject(answer.body);
                    } catch (JSONException e) {
                        json = new JSONObject();
                    }
                    if (answer.status >= 200 && answer.status < 300) {
                        listener.onComplete(answer.status, json);
                    } else {
                        listener.onFailure(new UploadError(answer.status, answer.body));
                    }
                } catch (IOException e) {
                    listener.onFailure(new UploadError(-1, e.toString()));
                }
            }
        }.start();
    }
}
