/*
 * Download listener whose only override sends each downloaded file to DownloadHelper.unzipIfZip.
 */
package com.fenteria.mystyle.utils;

import com.obtazo.library.image.DownloadListener2;

import java.io.File;

/**
 * 自动解压
 */
final class ZipDownloadCallback extends DownloadListener2 {
        @Override
        public void onSuccess(String url, File file) {
            DownloadHelper.unzipIfZip(file);
        }
    }
