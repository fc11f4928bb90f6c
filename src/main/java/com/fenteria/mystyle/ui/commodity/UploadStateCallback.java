package com.fenteria.mystyle.ui.commodity;

/**
 * What a screen hears while SongUploadManager uploads a work or a chorus. uid is always the local
 * record's uid; content is the server's JSON answer.
 */
public interface UploadStateCallback {

	/** The upload task has started. */
	void onUploadStart(String uid);

	void onUploadProgress(String uid, int percent);

	/** The upload stopped without a result; status is the record's new upload state. */
	void onUploadStatus(String uid, String status);

	/** Stores the record's upload state, cover, server uid and chorus JSON. */
	void onUploadFinished(String uid, String status, String frontCover, String shareUid, String chorusJson);

	/** The recording file is gone, so nothing can be uploaded. */
	void onFileMissing(String uid);

	/** Global answer of a chorus upload, delivered even after the screen is gone. */
	void onChorusResult(String content, String uid);

	/** Global answer of a work upload, delivered even after the screen is gone. */
	void onCompositionSuccess(String content, String uid);

	/** Answer of a work upload for the screen. */
	void onCompositionResult(String content, String uid);

	/** Answer of a chorus upload for the screen. */
	void onChorusSuccess(String content, String uid);
}
