package com.fenteria.mystyle.utils;

/**
 * 批量上传歌曲进度
 */
public interface UploadProgressListener {
	
	/** called while the progress of the current upload changes */
	void onProgress(long totalTransferedBytes, long totalBytes, int index);

	/** called while one of the upload tasks succeeded */
	void onSuccess(int count);

	/** called while one of the upload task failed */
	void onFailure(int count);
	
	/** called when cancel uploading immediately  */
	void onCancelled();

	/** called before the next pending task starts, with the number of pending tasks */
	void onTaskStarted(int count);
	 
}
