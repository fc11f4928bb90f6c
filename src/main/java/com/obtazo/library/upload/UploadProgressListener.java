package com.obtazo.library.upload;

/**
 * 上传回调接口
 */
public interface UploadProgressListener {
    /**
     * 回调当前上传基本情况
     *
     * @param totalBytes   总字节数
     * @param uploadedSize 已经上传的字节数
     * @param percent      百分比
     */
    void onProgress(long totalBytes, long uploadedSize, int percent);
}
