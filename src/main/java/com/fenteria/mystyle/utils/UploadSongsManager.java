/*
 * Uploads a list of files one at a time, each to a URL built from the base URL and the file's
 * parent folder name. uploadAll queues one UpLoadSongsTask per path and starts the first one. Each
 * task reports through onProgress, onUpdate on success or notifyError on failure, and both success
 * and failure start the next queued task. cancel only stops later tasks from starting.
 */
package com.fenteria.mystyle.utils;

import android.content.Context;

import com.fenteria.mystyle.model.FileUploadEntity;
import com.fenteria.mystyle.task.upload_file_handler.UpLoadSongsTask;
import com.fenteria.mystyle.task.upload_file_handler.UpLoadSongsTask.UploadSongRequest;
import com.fenteria.mystyle.ui.upload.OnFinishedListener;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.listener.OnProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the given files one after another.
 */
public final class UploadSongsManager implements OnFinishedListener, DataCallback, OnProgressListener {

	/**
	 * Holds the tasks not yet started; startNextTask removes from the front, so files upload in
	 * path order.
	 */
	private List<UpLoadSongsTask> pendingTasks;

	private List<String> filePaths;

	/**
	 * Runs parallel to filePaths: index i holds the parent folder of path i.
	 */
	private List<String> folderNames;

	private String baseUrl;

	private boolean paused = false;

	private UploadProgressListener listener;

	private Context context;

	/**
	 * hasPendingUploads reads this to tell whether the last task is still loading.
	 */
	UpLoadSongsTask currentTask;

	/**
	 * @param baseUrl base url must be host, folder name will be added back of it
	 */
	public UploadSongsManager(Context context, List<String> filePaths, String baseUrl) {
		currentTask = null;
		this.context = context;
		this.filePaths = filePaths;
		extractFolderNames(filePaths);
		this.baseUrl = baseUrl;
		pendingTasks = new ArrayList<UpLoadSongsTask>(filePaths.size());
	}

	/** temp contains file path and file name. like this xxxxxx/folder/xxx.xxx */
	private void extractFolderNames(List<String> filePaths) {
		if (filePaths != null && filePaths.size() > 0) {
			folderNames = new ArrayList<String>(filePaths.size());
			for (String temp : filePaths) {
				String[] segments = temp.split("/");
				// A path with no "/" has only one segment and is rejected; for "music/rock/a.mp3"
				// the folder is "rock".
				if (segments.length < 2) {
					throw new IllegalStateException("temp length must greater than 2");
				}
				String directoryname = segments[segments.length - 2];
				folderNames.add(directoryname);
			}
		}
	}

	private void startNextTask() {
		if (pendingTasks != null && pendingTasks.size() > 0) {
			// Once cancel has set paused, queued tasks stay in the list but none is started.
			if (!paused) {
				if (listener != null) {
					// The count includes the task about to start, so it is 3 for the first of
					// three files.
					listener.onTaskStarted(pendingTasks.size());
				}
				currentTask = pendingTasks.remove(0);
				currentTask.startTask();
			}
		}
	}

	/** callback when one of the transfer task progress changed */
	@Override
	public void onProgress(long totalTransferedBytes, long totalBytes, int index) {
		if (listener != null) {
			listener.onProgress(totalTransferedBytes, totalBytes, index);
		}
	}

	public void onFileUploaded(FileUploadEntity fileUpload) {
		if (listener != null) {
			// The finished task has already left the list, so adding one counts it with those
			// still queued: 3 after the first of three files.
			listener.onSuccess(pendingTasks.size() + 1);
		}
		startNextTask();
	}

	@Override
	public void onFinished() {
		uploadAll();
	}

	public void setListener(UploadProgressListener listener) {
		this.listener = listener;
	}

	public void onFileUploadedEmpty(FileUploadEntity fileUpload) {

	}

	@Override
	public void onUpdate(Object data) {
		// startTask's refresh hands each upload's answer here
		onFileUploaded((FileUploadEntity) data);
	}

	@Override
	public void notifyError(String message, int code) {
		if (listener != null) {
			// Failures are counted the same way as successes and still move on to the next file.
			listener.onFailure(pendingTasks.size() + 1);
		}
		startNextTask();
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onSuccess(Object data) {
		onFileUploadedEmpty((FileUploadEntity) data);
	}

	public boolean hasPendingUploads() {
		// Returns false before the first task starts, then true while tasks are queued or the
		// current task is still loading.
		if (pendingTasks == null || currentTask == null) {
			return false;
		} else {
			return !(pendingTasks.size() == 0 && !currentTask.loading);
		}
	}

	public void uploadAll() {
		for (int i = 0; i < filePaths.size(); i++) {
			UploadSongRequest request = new UploadSongRequest(new File(filePaths.get(i)));
			request.listener = this;
			// For base "host" and path "x/rock/a.mp3", the URL is "host/rock/upload_file".
			UpLoadSongsTask task = new UpLoadSongsTask(context, baseUrl + "/" + folderNames.get(i) + "/" + "upload_file", request, this);
			pendingTasks.add(task);
		}
		startNextTask();
	}

	public void cancel() {
		// The running task is not stopped; only later calls to startNextTask skip starting a task.
		paused = true;
		if (listener != null) {
			listener.onCancelled();
		}
	}
}
