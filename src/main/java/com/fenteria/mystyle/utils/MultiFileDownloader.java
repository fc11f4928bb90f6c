/*
 * Queues one DownloadTask per path, with this object as each task's download listener. Every
 * success or failure callback starts the next queued task. prepareTasks begins the chain, either
 * called directly or through onFinished. Progress goes to an optional DownloadProgressListener.
 * hasPendingTasks combines the started flag, the queue size and hasMore, and cancel only stops
 * further tasks from starting.
 */
package com.fenteria.mystyle.utils;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.ui.upload.OnFinishedListener;
import com.obtazo.library.image.DownloadListener2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the given files one after another from the base url into the download directory.
 */
public final class MultiFileDownloader extends DownloadListener2 implements OnFinishedListener {
    
    private String baseUrl; 
    
    private List<String> filePaths; 
    
    private List<DownloadTask> tasks;
    
    private DownloadProgressListener listener;
    
    private boolean started = false;
    
    private boolean hasMore = true;
    
    private boolean cancelled;
    
    public MultiFileDownloader(String baseUrl, List<String> paths) {
        this.baseUrl = baseUrl;
        this.filePaths = paths;
        tasks = new ArrayList<DownloadTask>(paths.size());
    }
    
    /**
     * returns the last two segments of the path joined by the file separator
     */
    private String relativeName(String path) {
        StringBuffer sb = new StringBuffer();
        String[] strs = path.split("/");
        // Paths need at least two slash-separated parts: "a/b/c.mp3" gives "b" + separator +
        // "c.mp3", while "c.mp3" throws IllegalStateException and aborts prepareTasks partway
        // through.
        if(strs.length < 2) throw new IllegalStateException(); 
        return sb.append(strs[strs.length-2]).append(File.separator).append(strs[strs.length-1]).toString();
    }
    
    private void startNextTask() {
        // An empty queue or a cancel ends the chain, and started keeps its current value.
        if(tasks == null || tasks.size() <= 0 || cancelled) {
            return ;
        }
        if(listener != null){
            // onStarted gets the queue size before removal, so the count includes the task about
            // to start.
            listener.onStarted(tasks.size());
        }
        setHasMore(true);
        // The task is removed before it starts, so the queue holds only tasks not yet begun. With
        // three paths, onStarted reports 3 and the first success reports 2 + 1 = 3.
        tasks.remove(0).start(); 
        started = true;
    }
    
    public void setListener(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(String identifier, int percent) {
        super.onProgress(identifier, percent);
        setHasMore(true);
    }

    @Override
    public void onSuccess(String identifier, File file) {
        if(listener != null){
            listener.onFileSaved(tasks.size()+1);
        }
        // hasMore is cleared after each finished file and set again only if another task starts,
        // so after the last file hasPendingTasks turns false.
        setHasMore(false);
        startNextTask(); 
    }

    @Override
    public void onFailure(String identifier, String message) {
        super.onFailure(identifier, message);
        if(listener != null){
            listener.onFileFailed(tasks.size()+1);
        }
        setHasMore(false);
        startNextTask(); 
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
    
    public boolean hasPendingTasks() {
        // Returns false before the first start; afterwards it stays true while tasks are queued or
        // hasMore is set, which includes during the last file's download.
        return tasks != null && started && (tasks.size() != 0 || hasMore);
    }
    
    @Override
    public void onFinished() {
        // Calls only prepareTasks, so calling both would queue every path twice.
        prepareTasks();
    }

    @Override
    public void onStatus(String identifier, int byteRead) {
        // The byteRead value from onStatus is forwarded as the listener's progress value.
        super.onStatus(identifier, byteRead);
        if(listener != null) {
            listener.onProgress(byteRead);
        }
    }

    public void prepareTasks() {
        File dir = new File(MApplication.getInstance().getDownloadDir());
        for(String p : filePaths) {
            // The server URL and the local file use the same relative name: "x/y/z.jpg" is
            // requested as baseUrl + "/download?filePath=y/z.jpg" and saved as y/z.jpg in the
            // download directory.
            tasks.add(new DownloadTask(this, baseUrl +  "/download?filePath=" + relativeName(p), new File(dir, relativeName(p)).getAbsolutePath(), this )); 
        }
        startNextTask();
    }
    
    public void cancel(){
        // Only the flag is set; the running download continues, and its callback still reports
        // before startNextTask returns early.
        this.cancelled = true;
        if(listener != null){
            listener.onCancelled();
        }
    }
    
}
