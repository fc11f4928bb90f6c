/*
 * Posted to the UI thread by uploadFileAndWait, it starts uploading the file to the URL with an
 * UploadCallback that reports back to the waiting request.
 */
package com.fenteria.mystyle.abs;

import com.fileupload.sdk.core.client.FileUploader;

import java.io.File;

class UploadRunnable implements Runnable {
    final FenteriaRequest request;
    final String url;
    final File file;
    UploadRunnable(FenteriaRequest request, String url, File file) {
        this.request = request;
        this.url = url;
        this.file = file;
    }

    public void run() {
        FileUploader.upload(url, file, new UploadCallback(this));
    }

}
