/*
 * Runs one download off the calling thread: Downloader.downloadFile fetches the file, then
 * removeSlot frees the URL so a later request starts anew.
 */
package com.obtazo.library.image;

class DownloadTask implements Runnable {
    private final String url;
    private final String filePath;
    private final String dirPath;
    DownloadTask(final String url, final String filePath, final String dirPath) {
        this.url = url;
        this.filePath = filePath;
        this.dirPath = dirPath;
    }
    @Override
    public void run() {
        Downloader.downloadFile(url, filePath, dirPath);
        Downloader.removeSlot(url);
    }
}
