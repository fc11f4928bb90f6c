/*
 * Downloads a url into a given directory, and when a download finishes, unpacks a .zip result into
 * an "html" folder beside the file. Every download passes the one static observer, so this zip
 * check runs for each finished file.
 */
package com.fenteria.mystyle.utils;

import com.obtazo.library.manager.FileDownLoadManager;

import java.io.File;

public final class DownLoadFile {

    private static final FileDownLoadManager.DownloadObserver observer = new FileDownLoadManager.DownloadObserver() {

        @Override
        public void onDownloadFinish(String url, File file) {
            checkZip(file);
        }
    };

    public static void downloadFile(File dir, String url) {
        FileDownLoadManager.download(url, null, dir.getPath(), observer);
    }

    private static void checkZip(File file) {
        if (file.getName().endsWith(".zip")) {
            com.obtazo.library.util.FileUtil.unzip(
                    file, file.getParentFile().getPath() + File.separator
                    + "html");
        }
    }

}
