/*
 * Downloads a list of remote files one after another into the app file directory. download() turns
 * each path into a Downloader task, and startOne() removes the first task and starts it. This
 * object is the observer of every task, so each finish or fail callback starts the next task until
 * the queue is empty or cancel() has been called. A listener, if one is set, hears each start with
 * the number of files left, plus each result, progress and a cancel.
 */
package com.fenteria.mystyle.utils;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.ui.upload.Startable;
import com.obtazo.library.manager.FileDownLoadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DownloadSongsOneByOneUtil extends FileDownLoadManager.DownloadObserver implements Startable {

    public interface OnDownloadSongsListener {

        public void onDownloadFail(int mIndex);

        public void onDownloadFinished(int mIndex);

        public void onProgress(int percent);

        public void onCancel();

        /**
         * @param size 任务量
         */
        public void onDownloadStart(int size);
    }

    private String url;

    private List<Downloader> mQueue;

    private boolean cancel;

    private boolean initialStarted = false;

    private OnDownloadSongsListener mOnDownloadListener;

    private List<String> downloadFiles;

    private boolean isStarted = true;

    private static final String TAG = "DownloadSongs";

    @Override
    public void start() {
        download();
    }

    public void setOnDownloadListener(OnDownloadSongsListener onDownloadListener) {
        this.mOnDownloadListener = onDownloadListener;
    }

    public DownloadSongsOneByOneUtil(String url, List<String> downloadFiles) {
        this.url = url;
        this.downloadFiles = downloadFiles;
        mQueue = new ArrayList<Downloader>(downloadFiles.size());
    }

    @Override
    public boolean isRunning() {
        // True from the first startOne() until the queue is empty and no file is in progress.
        // Before download() it is false, because initialStarted is still false.
        return mQueue != null && initialStarted && !(mQueue.size() == 0 && !isStarted);
    }

    public void download() {

        File dir = new File(MApplication.getInstance().getFileDirPath());
        // Example: the path "a/songs/x.mp3" gives the request url +
        // "/download?filePath=songs/x.mp3" and the local file songs/x.mp3 under the app file
        // directory.
        for (String path : downloadFiles) {
            String s = url + "/download?filePath=" + getFilePath(path);
            mQueue.add(new Downloader(url + "/download?filePath=" + getFilePath(path), new File(dir,
                    getFilePath(path)).getAbsolutePath(), this));
        }
        startOne();
    }

    /**
     * 下载一首歌
     */
    private void startOne() {
        // cancel only keeps this check from starting more files. A file already started keeps
        // downloading and still reports back.
        if (mQueue != null && mQueue.size() > 0 && !cancel) {
            if (mOnDownloadListener != null) {
                // This is reported before the removal, so with three files it reports 3, 2, 1, the
                // same numbers the finish or fail callback later gives for that file.
                mOnDownloadListener.onDownloadStart(mQueue.size());
            }
            Downloader task = mQueue.remove(0);
            setStarted(true);
            task.start();
            initialStarted = true;
        }
    }

    public void cancel() {
        cancel = true;
        if (mOnDownloadListener != null) {
            mOnDownloadListener.onCancel();
        }
    }

    /**
     * 获取相对于url的路径
     */
    private String getFilePath(String s) {
        StringBuffer buffer = new StringBuffer();
        String[] temp = s.split("/");
        // Only the last two segments are kept, the folder and the file name, and a path with no
        // "/" throws. split drops trailing empty parts, so "a/b/" yields "a/b".
        if (temp.length < 2) {
            throw new IllegalStateException();
        }
        buffer.append(temp[temp.length - 2]);
        buffer.append(File.separator);
        buffer.append(temp[temp.length - 1]);
        String filePath = buffer.toString();
        return filePath;
    }

    public void setStarted(boolean isStarted) {
        this.isStarted = isStarted;
    }

    @Override
    public void onDownloadFinish(final String url, final File file) {
        // mQueue.size() + 1 counts the file that just finished, because startOne() already removed
        // it.
        if (mOnDownloadListener != null)
            mOnDownloadListener.onDownloadFinished(mQueue.size() + 1);
        // This stays false unless startOne() starts a next file. With an empty queue it
        // makes isRunning() false.
        setStarted(false);
        startOne();
    }

    @Override
    public void onDownloadFail(final String url, int error_code, final String error) {
        if (mOnDownloadListener != null) {
            mOnDownloadListener.onDownloadFail(mQueue.size() + 1);
        }
        setStarted(false);
        startOne();
    }

    @Override
    public void onDownloadStart(String url, int count) {
        super.onDownloadStart(url, count);
        // Marks a download as in progress again, for isRunning().
        setStarted(true);
    }

    @Override
    public void onDownloadInProgress(String url, int percent) {
        super.onDownloadInProgress(url, percent);
        if (mOnDownloadListener != null) {
            mOnDownloadListener.onProgress(percent);
        }
    }

    /**
     * Holds one file's request url and destination path, and starts the download with the shared
     * observer.
     */
    private class Downloader {

        private String url;

        private String toPath;

        private FileDownLoadManager.DownloadObserver observer;

        public Downloader(String url, String toPath, FileDownLoadManager.DownloadObserver observer) {
            this.url = url;
            this.toPath = toPath;
            this.observer = observer;
        }

        public void start() {

            FileDownLoadManager.download(url, toPath, observer);
        }
    }
}
