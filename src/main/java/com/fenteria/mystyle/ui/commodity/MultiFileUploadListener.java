package com.fenteria.mystyle.ui.commodity;

/**
 * Progress and end of a MultiFileUploader run.
 */
public interface MultiFileUploadListener {

	/**
	 * Progress of the file being sent; fileName is its token's file name.
	 */
	void onFileProgress(long totalSize, long length, int progress, String fileName);

	/**
	 * Every file was tried. fileNames are the token file names and statuses the upload status of
	 * each, both '#'-joined in token order.
	 */
	void onAllFinished(String requestId, String fileNames, String statuses);
}
