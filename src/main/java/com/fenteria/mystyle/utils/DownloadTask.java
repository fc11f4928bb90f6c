/*
 * Holds the URL, local path and listener for one download so MultiFileDownloader can queue it and
 * start it later; start passes all three to Downloader.getFile.
 */
package com.fenteria.mystyle.utils;

import com.obtazo.library.image.DownloadListener2;
import com.obtazo.library.image.Downloader;

class DownloadTask{
    
    final MultiFileDownloader owner;

    private String url;

    private String localPath;

    private DownloadListener2 callback;

    public DownloadTask(MultiFileDownloader owner, String url, String localPath, DownloadListener2 callback) {
        this.owner = owner;
        this.url = url;
        this.localPath = localPath;
        this.callback = callback;
    }

    public void start() {
        Downloader.getFile(this.url, this.localPath, this.callback); 
    }

}
