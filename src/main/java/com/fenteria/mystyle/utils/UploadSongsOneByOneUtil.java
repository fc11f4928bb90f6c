/*
 * Uploads a list of local song files to a box, one after another. The constructor takes each
 * file's parent folder name as its remote folder. upload builds one task per file at
 * url/folder/upload_file, and startOne runs the head of the queue. Each task's success or failure
 * callback reports to the listener and starts the next task, until the queue is empty or cancel is
 * set. Byte progress from the running task is passed straight through to the listener.
 */
package com.fenteria.mystyle.utils;

import android.content.Context;

import com.fenteria.mystyle.model.FileUploadEntity;
import com.fenteria.mystyle.task.upload_file_handler.UpLoadSongsTask;
import com.fenteria.mystyle.ui.upload.Startable;
import com.obtazo.library.listener.OnFileUploadProgressListener;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class UploadSongsOneByOneUtil implements OnTaskCompleteListener<FileUploadEntity>, OnFileUploadProgressListener, Startable {
	private static final String TAG = "UploadSongsOneByOneUtil";
	private List<String> localFilePaths;
	private String url;
	private List<UpLoadSongsTask> mQueue;
	private List<String> remoteFolders;
	private boolean cancel = false;
	private OnUploadSongsListener mOnUploadListener;
	UpLoadSongsTask mUploadSongsTask = null;
	private Context mContext;
	
	@Override
	public void start() {
		upload();
	}
	@Override
	public boolean isRunning() {
		// False before the first task starts; after that, true while tasks wait or the current
		// task is still loading.
		return mQueue != null && mUploadSongsTask != null && (mQueue.size() != 0 || mUploadSongsTask.loading ) ;
	}
	public UploadSongsOneByOneUtil(Context context,List<String> localFilePaths, String ip) {
		super();
		this.mContext = context;
		this.localFilePaths = localFilePaths;
		findRemoteFolders(localFilePaths);
		this.url = ip;
		// localPaths 本地歌曲路径集合
		mQueue = new ArrayList<>(localFilePaths.size());
	}
	
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
	
	/**
	 * Example: "/sdcard/Music/a.mp3" splits into ["", "sdcard", "Music", "a.mp3"] and gives the
	 * folder "Music". A path with no "/" throws IllegalStateException. An empty list leaves
	 * remoteFolders unset, and upload then builds no tasks.
	 */
	private void findRemoteFolders(List<String> localFilePaths) {
		if(localFilePaths == null || localFilePaths.size() <= 0){
			return;
		}
		remoteFolders = new ArrayList<String>(localFilePaths.size());
		for(String s:localFilePaths){
			String[] temp = s.split("/");
			if(temp.length < 2){
				throw new IllegalStateException("temp length must greater than 2");
			}
			remoteFolders.add(temp[temp.length - 2]);
		}
	}
	
	public void upload(){
		// initial queue
		for(int i=0;i<localFilePaths.size();i++){
			UpLoadSongsTask.UploadSongRequest requestinfo = new UpLoadSongsTask.UploadSongRequest(new File(localFilePaths.get(i)));
			requestinfo.listener = this;
			// remoteFolders.get(i) lines up with localFilePaths.get(i) because both lists were
			// built in the same order.
			UpLoadSongsTask upLoadSongsTask = new UpLoadSongsTask(mContext,url + "/" + remoteFolders.get(i) + "/upload_file",requestinfo, this);
			mQueue.add(upLoadSongsTask);
		}
		startOne();
	}
	
	// start upload
	private void startOne() {
		// A set cancel flag only stops further tasks from starting; the one already running is
		// left to finish.
		if (mQueue == null || mQueue.size() <= 0 || cancel) {
			return;
		}
		if(mOnUploadListener != null){
			// The count includes the task about to start, so with 3 files the calls report 3, 2
			// and 1.
			mOnUploadListener.onUploadStart(mQueue.size());
		}
		mUploadSongsTask = mQueue.remove(0);
		mUploadSongsTask.start();
	}
	
	public void cancel(){
		cancel = true;
		if(mOnUploadListener != null){
			mOnUploadListener.onCancel();
		}
	}

	public void setOnUploadListener(OnUploadSongsListener mOnUploadListener) {
		this.mOnUploadListener = mOnUploadListener;
	}
	
	@Override
	public void onTaskComplete(FileUploadEntity model) {
		if(mOnUploadListener != null){
			// The finished task is already off the queue, so size + 1 counts it together with
			// those still waiting: with 3 files, the completions report 3, 2 and 1.
			mOnUploadListener.onUploadComplete(mQueue.size()+1);
		}	
		startOne();
	}

	@Override
	public void onTaskLoadMoreComplete(FileUploadEntity model) {
	}

	@Override
	public void onTaskFailed(String errorMsg, int status) {
		if (mOnUploadListener != null) {
			// Reports the same count as on success; a failure does not stop the run, and the next
			// file starts anyway.
			mOnUploadListener.onUploadFail(mQueue.size() + 1);
		}
		startOne();
	}

	@Override
	public void onTaskCancel() {
	}

	@Override
	public void transferred(long total, long num, int percent) {
		if (mOnUploadListener != null) {
			mOnUploadListener.onProgress(total, num, percent);
		}
	}
	
	public interface OnUploadSongsListener {
		void onUploadStart(int count);
		void onUploadComplete(int finished);
		void onUploadFail(int finished);
		void onCancel();
		void onProgress(long librarySize, long currentPartSize, int currentPercent);
	}
}
