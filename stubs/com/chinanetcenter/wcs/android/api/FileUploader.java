// Stand-in for the ChinaNetCenter WCS SDK (FileUploader): posts the file (multipart field "file")
// with the upload token (field "token") to Config.PUT_URL + "/file/upload"; while PUT_URL is empty,
// to the gateway stand-in (system property mystyle.gateway) + "file/upload". Uploads on its own
// thread and reports progress, the answer's HTTP status and JSON body, or the failure on the
// main thread.
package com.chinanetcenter.wcs.android.api;

import android.os.Handler;
import android.os.Looper;

import com.chinanetcenter.wcs.android.Config;
import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;
import com.fileupload.sdk.core.client.MultipartPost;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileUploader {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static String uploadUrl() {
        String base = Config.PUT_URL;
        if (base == null || base.length() == 0) {
            return MultipartPost.gatewayBase() + "file/upload";
        }
        return (base.endsWith("/") ? base : base + "/") + "file/upload";
    }

    public static void upload(final String token, final File file, final FileUploaderListener listener) {
        new Thread("WcsFileUploader") {
            @Override
            public void run() {
                if (file == null || !file.isFile()) {
                    fail(listener, new OperationMessage(-1, "no such file: " + file));
                    return;
                }
                Map<String, String> fields = new HashMap<String, String>();
                fields.put("token", token);
                try {
                    final MultipartPost.Answer answer = MultipartPost.post(uploadUrl(), fields, "file", file,
                            new MultipartPost.Progress() {
                                @Override
                                public void onProgress(final int written, final int total) {
                                    MAIN.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onProgress(written, total);
                                        }
                                    });
                                }
                            });
                    if (answer.status >= 200 && answer.status < 300) {
                        JSONObject parsed;
                        try {
                            parsed = new JSONObject(answer.body);
                        } catch (JSONException e) {
                            parsed = new JSONObject();
                        }
                        final JSONObject json = parsed;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(answer.status, json);
                            }
                        });
                    } else {
                        fail(listener, new OperationMessage(answer.status, answer.body));
                    }
                } catch (IOException e) {
                    fail(listener, new OperationMessage(-1, e.toString()));
                }
            }
        }.start();
    }

    private static void fail(final FileUploaderListener listener, final OperationMessage message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(message);
            }
        });
    }
}
