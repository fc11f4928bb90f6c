package com.fenteria.mystyle.utils;

public interface DownloadProgressListener {
    
    public void onStarted(int size);

    /**
     * got progress of the currently downloaded file. 
     */
    public void onProgress(int seg);
    
    /** 
     * invoke only when any file downloaded
     * @param remaining: the remaining files to be downloaded
     */
    public void onFileSaved(int remaining);
    
    /** 
     * invoke only when failed to download any file 
     * @param remaining: the remaining files to be downloaded
     */
    public void onFileFailed(int remaining);

    public void onCancelled();
    
}
