package com.obtazo.library.listener;

import com.obtazo.library.upload.UploadProgressListener;

/**
 * Upload progress, as UploadProgressListener reports it.
 */
public interface OnProgressListener extends UploadProgressListener {
}
