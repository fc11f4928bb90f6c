/*
 * Starts one file upload under the given key on whichever thread runs it, with an UploadCallback
 * that writes results into the held EditGroupRequest.
 */
package com.fenteria.mystyle.task.upload_file_handler;

import java.io.File;

class UploadRunnable implements Runnable {
	final EditGroupTask.EditGroupRequest request;
	final String uploadKey;
	final File file;

	UploadRunnable(EditGroupTask.EditGroupRequest request, String uploadKey,
			File file) {
		this.request = request;
		this.uploadKey = uploadKey;
		this.file = file;
	}

	@Override
	public void run() {
		com.chinanetcenter.wcs.android.api.FileUploader.upload(uploadKey, file, new UploadCallback(this));
	}
}
