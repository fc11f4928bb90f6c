/*
 * Result callback that UnzipTask calls once, on success or on failure.
 */
package com.fenteria.mystyle.utils;

public interface DownloadCallback {

    public void onSuccess();

    public void onFailure();

}
