// Stand-in for the file-upload SDK (com.fileupload.sdk.core.client.FileUploader): posts the file
// (multipart field "file") to the URL the caller gives, which the app takes from the server's
// answers, i.e. the gateway stand-in; a URL without a scheme is taken relative to the gateway
// base (system property mystyle.gateway). Runs on its own thread and reports there: the answer's
// HTTP status and JSON body to onComplete, or onFailure.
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
                String target = url.contains("://") ? url
                        : MultipartPost.gatewayBase() + (url.startsWith("/") ? url.substring(1) : url);
                try {
                    MultipartPost.Answer answer = MultipartPost.post(target, null, "file", file,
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
