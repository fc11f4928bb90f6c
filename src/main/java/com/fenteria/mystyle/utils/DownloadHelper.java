/*
 * Starts downloads through the library Downloader with one shared ZipDownloadCallback. That
 * callback hands each finished file to unzipIfZip, so zip archives are extracted beside where they
 * were saved.
 */
package com.fenteria.mystyle.utils;

import com.obtazo.library.image.DownloadListener2;
import com.obtazo.library.image.Downloader;
import com.obtazo.library.util.FileUtils;

import java.io.File;

public final class DownloadHelper {
    
    private static final DownloadListener2 unzipCallback = new ZipDownloadCallback();
    
    /**
     * download a file; a downloaded zip file gets unzipped
     */
    public static void downloadFile(File file, String url) {
        Downloader.getFile(url, null, file.getPath(), unzipCallback);
    }
    
    /**
     * 如果是zip文件，解压到文件所在目录下的html文件夹
     */
    static void unzipIfZip(File file){
        // Only the name suffix is checked, and the check is case-sensitive: a.zip is unzipped, but
        // a.ZIP is not.
        if(file.getName().endsWith(".zip")){
            FileUtils.unzip(file, file.getParentFile().getPath() + File.separator + "html");
        }
    }

}
