/*
 * Lets upload screens hear progress through transferred: the default onProgress passes total
 * bytes, bytes sent so far and the percent straight through.
 */
package com.obtazo.library.listener;

import com.obtazo.library.upload.UploadProgressListener;

/**
 * UploadProgressListener under the name the upload screens use.
 */
public interface OnFileUploadProgressListener extends UploadProgressListener {

	void transferred(long allFileSize, long transferredFileSize, int percent);

	@Override
	default void onProgress(long totalBytes, long uploadedSize, int percent) {
		transferred(totalBytes, uploadedSize, percent);
	}
}
