/*
 * Receives the events of one file upload started by UploadRunnable and writes them into that
 * runnable's EditGroupRequest. Progress goes to the request's listener as a percentage. Success or
 * failure sets the request's statuses, and on success a JSON value as well. Either outcome then
 * calls notifyAll on the request so that any thread waiting on its monitor can read the result.
 */
package com.fenteria.mystyle.task.upload_file_handler;

import android.util.Log;

import org.json.JSONObject;

class UploadCallback extends com.chinanetcenter.wcs.android.listener.FileUploaderListener {
	final UploadRunnable owner;

	UploadCallback(UploadRunnable owner) {
		super();
		this.owner = owner;
	}

	// upload progress
	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		if (owner.request.listener != null) {
			Log.i("jordan",
					(totalSize > 0 ? (float) bytesWritten / totalSize * 100
							: 0.f) + "");
			// With 512 of 2048 bytes written, the percentage is 25. A totalSize of zero or less
			// gives 0 instead of dividing.
			owner.request.listener.onProgress(
					totalSize,
					bytesWritten,
					(int) (totalSize > 0 ? (float) bytesWritten / totalSize * 100
							: 0.f));
		}
	}

	// upload finished: store the result and wake up the waiting request
	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		owner.request.statuses = "" + statusCode;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fileName",
					owner.request.headToken.token_list.get(0).fileName);
			jsonObject.put("requestId", owner.request.headToken.requestId);
			jsonObject.put("statuses", owner.request.statuses);

			owner.request.value = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result fields are written before this notify, so a thread woken here sees them
		// already set.
		synchronized (owner.request) {
			owner.request.notifyAll();
		}

	}

	// upload failed: mark the request as failed and wake it up
	@Override
	public void onFailure(com.chinanetcenter.wcs.android.entity.OperationMessage error) {
		Log.e("kim", "errorMessage : " + error.toString());
		owner.request.statuses = "500";
		synchronized (owner.request) {
			owner.request.notifyAll();
		}

	}
}
