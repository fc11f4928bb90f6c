/*
 * Downloads a URL to a file so that concurrent requests for one URL share a single transfer. The
 * first caller claims the URL in the downloading map and runs downloadFile, through DownloadTask
 * on a pool when on the main thread and inline otherwise; later callers add listeners to the URL's
 * set, and worker-thread callers wait on it until finishDownload or failDownload completes it.
 * downloadFile retries fetchOnce up to five times; fetchOnce fills a temp file, resuming from
 * progress kept in DownloadInfoTable with Range requests and fetching the last 512K of larger
 * media files first.
 */
package com.obtazo.library.image;

import android.os.Looper;
import android.util.Log;

import com.obtazo.library.db.DownloadInfoTable;
import com.obtazo.library.model.DownloadInfo;
import com.obtazo.library.util.FileUtils;
import com.obtazo.library.util.StringUtils;
import com.obtazo.library.util.TaskRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Downloader {
    /**
     * URL to listener set for downloads in progress. pending is a shared marker for a download
     * with no listeners yet; the progress and cancel helpers skip it, and a joiner or the end of
     * the download replaces it with a real set.
     */
    private final static Map<String, ListenerSet> downloading = new ConcurrentHashMap<>();
    private final static ListenerSet pending = new ListenerSet();

    /**
     * Every shorter overload ends in the four-argument getFile; those without a path take it from
     * FileUtils.getCachePath, with cache defaulting to true.
     */
    public static File getFile(final String url) {
        return getFile(url, true, null);
    }

    public static File getFile(final String url, final boolean cache) {
        return getFile(url, cache, null);
    }

    public static File getFile(final String url, final DownloadListener2 listener) {
        return getFile(url, true, listener);
    }

    public static File getFile(final String url, final String filePath, final DownloadListener2 listener) {
        return getFile(url, filePath, null, listener);
    }

    /**
     * @param url      要下载的URL地址
     * @param filePath 保存到的文件路径
     * @param dirPath  保存到的目标文件夹路径
     * @param listener 下载监听
     * @return 在子线程中返回已存在的或者下载完成的文件；在主线程中下载在后台进行，返回 null
     */
    public static File getFile(final String url, final String filePath, final String dirPath, final DownloadListener2 listener) {
        // Returns the existing or downloaded file only off the main thread; on the main thread it
        // returns null and the outcome is only reported through events posted for the listener
        // set.
        File file = null;
        // A non-null set means another call is already downloading this URL; null means this call
        // has claimed it and must download.
        final ListenerSet slot = joinSlot(url);
        if (slot != null) {
            // A main-thread joiner never blocks; it only adds its listener.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (listener != null) {
                    slot.add(listener);
                }
            } else {
                if (listener != null) {
                    slot.add(listener);
                }
                synchronized (slot) {
                    try {
                        // A worker thread blocks here until finishDownload or failDownload marks
                        // the set completed. It then gets cacheFile, which stays null after a
                        // failure.
                        while (!slot.completed) {
                            slot.wait();
                        }
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                file = slot.cacheFile;
            }
        } else {
            // joinSlot has marked the URL as busy, so a listener turns the marker into a set.
            if (listener != null) {
                getOrCreateSlot(url).add(listener);
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // DownloadTask calls downloadFile and then removeSlot on a pool thread, as the
                // worker branch below does inline.
                ThreadPools.executeLimited(new DownloadTask(url, filePath, dirPath));
            } else {
                file = downloadFile(url, filePath, dirPath);
                // Removed after downloadFile has completed the set, so the next call for this URL
                // starts a fresh download.
                removeSlot(url);
            }
        }
        return file;
    }

    public static File getFile(final String url, final boolean useCache, final DownloadListener2 listener) {
        return getFile(url, FileUtils.getCachePath(url, useCache), listener);
    }

    public static void cancelDownload(final String url) {
        final ListenerSet slot = downloading.get(url);
        // Cancelling reuses the completed flag, which readStream checks after every read through
        // isCancelled; while the URL holds only the pending marker or no entry, nothing happens.
        if (slot != null && slot != pending) {
            slot.completed = true;
        }
    }

    /**
     * The set of the download in progress for url, or null when there is none; the URL is then
     * marked busy for this caller, who downloads it. Synchronized with getOrCreateSlot and
     * removeSlot, so a caller never joins a set that no download will complete.
     */
    private synchronized static ListenerSet joinSlot(final String url) {
        if (downloading.containsKey(url)) {
            return getOrCreateSlot(url);
        }
        downloading.put(url, pending);
        return null;
    }

    synchronized static void removeSlot(final String url) {
        downloading.remove(url);
    }

    private synchronized static ListenerSet getOrCreateSlot(final String url) {
        ListenerSet slot = downloading.get(url);
        // A missing entry or the pending marker is replaced by a new set, so callers always get
        // one they can add to and wait on.
        if (slot == null || slot == pending) {
            slot = new ListenerSet();
            downloading.put(url, slot);
        }
        return slot;
    }

    private static void postPercent(final String url, final int percent) {
        final ListenerSet slot = downloading.get(url);
        // The pending marker means no listener joined, so nothing is posted.
        if (slot != null && slot != pending) {
            TaskRunner.post(new StatusDispatcher(slot, url, percent));
        }
    }

    private static void postProgress(final String url, final int length) {
        final ListenerSet slot = downloading.get(url);
        // Posted once per fetch attempt with the response's content length, which is -1 when the
        // server sends none.
        if (slot != null && slot != pending) {
            TaskRunner.post(new ProgressDispatcher(slot, url, length));
        }
    }

    private static void finishDownload(final String key, final File file, final boolean cachad) {
        // getOrCreateSlot turns a pending marker into a real set, so the completed flag and the
        // posted event always have a set to use. cachad is true only when the target already
        // existed.
        final ListenerSet slot = getOrCreateSlot(key);
        // Set before notifyAll so woken waiters read the file, and kept for callers that join
        // before the entry is removed. Listener events are posted through TaskRunner.
        slot.cacheFile = file;
        synchronized (slot) {
            slot.completed = true;
            slot.notifyAll();
        }
        TaskRunner.post(new FileEventDispatcher(cachad, slot, key, file));
    }

    private static void failDownload(final String key) {
        // cacheFile stays null, which is what blocked getFile callers get back.
        final ListenerSet slot = getOrCreateSlot(key);
        synchronized (slot) {
            slot.completed = true;
            slot.notifyAll();
        }
        TaskRunner.post(new FailureDispatcher(slot, key));
    }

    private static HttpURLConnection openConnection(final URL url, final long start, final long end)
            throws IOException {
        final HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout(15 * 1000);
        con.setReadTimeout(60 * 1000);
        con.setRequestProperty("Accept-Encoding", "identity"); // 讓服務器不要壓縮
        // Range is sent only for a non-zero bound; start 1000 with end 0 gives bytes=1000-, an
        // open-ended range, while 0 and 0 send none. Both ends are inclusive byte offsets.
        if (start != 0L || end != 0L) {
            final StringBuilder rangeBuilder = new StringBuilder("bytes=");
            rangeBuilder.append(start);
            rangeBuilder.append("-");
            if (end != 0L) {
                rangeBuilder.append(end);
            }
            con.setRequestProperty("RANGE", rangeBuilder.toString());
        }
        return con;
    }

    private static boolean isCancelled(final String url) {
        final ListenerSet slot = downloading.get(url);
        return slot != null && slot != pending ? slot.completed : false;
    }

    private static boolean readStream(final String url, final HttpURLConnection con, final InputStream is, final RandomAccessFile raf, final File file, final byte[] buffer, final int contentLength, final DownloadInfo downloadInfo, final boolean readFromTail) throws IOException {
        // Copies the stream into raf at its current position. Returns true at end of stream; on
        // cancel it closes raf, the stream and the connection, saves downloadInfo through
        // DownloadInfoTable.update and returns false. With readFromTail bytes are counted into end
        // and no percent is posted, otherwise into read.
        boolean completed = false;
        for (int len; ; ) {
            len = is.read(buffer);
            if (len == -1) {
                completed = true;
                break;
            }
            // 下载过程是否被取消
            if (isCancelled(url)) {
                Log.i("nero", "cancel:" + downloadInfo.read + ":" + contentLength);
                raf.close();
                is.close();
                con.disconnect();
                final DownloadInfoTable table = new DownloadInfoTable();
                table.update(downloadInfo, false);
                table.close();
                break;
            }
            raf.write(buffer, 0, len);
            // Counters move only when the length is known, since the percent divides by it.
            if (contentLength > 0) {
                if (readFromTail) {
                    downloadInfo.end += len;
                } else {
                    downloadInfo.read += len;
                    downloadInfo.newPercent = (float) downloadInfo.read / contentLength * 100;
                    if (downloadInfo.newPercent > 100) {
                        downloadInfo.newPercent = 100;
                    }
                    // A percent is posted only after a gain of a full point: with contentLength
                    // 200000 and percent 0, read 2048 gives 1.024, so 1 is posted and the next
                    // post waits for 2.0.
                    if (downloadInfo.newPercent - downloadInfo.percent >= 1) {
                        downloadInfo.percent = (int) downloadInfo.newPercent;
                        postPercent(url, downloadInfo.percent);
                    }
                }
            }
        }
        return completed;
    }

    /*
     * 实际下载逻辑
     */
    static File downloadFile(final String urlStr, final String _tempPath, final String dirPath) {
        File file = null;
        String filePath = _tempPath;
        // Without filePath the name is taken from the URL and placed in dirPath; with neither,
        // null is returned before any event is posted.
        if (StringUtils.isEmpty(filePath)) {
            if (StringUtils.isEmpty(dirPath)) {
                return file;
            }
            final File fileFromUrl = new File(dirPath, FileUtils.getFileName(urlStr));
            filePath = fileFromUrl.getPath();
        }
        final File target = new File(filePath);
        // An existing target is reported as cached without any request.
        if (target.exists()) {
            finishDownload(urlStr, target, true);
            file = target;
        } else {
            // 最多重试5次
            int tryCount = 0;
            // fetchOnce returns null after a non-200 response or an exception, which triggers
            // another try. A cancelled fetch returns the target path without moving the temp file,
            // which ends the loop and, unless the target exists, leads to failDownload.
            while (file == null && tryCount < 5) {
                file = fetchOnce(urlStr, filePath, dirPath);
                tryCount++;
            }
            if (file != null && file.exists()) {
                finishDownload(urlStr, file, false);
            } else {
                failDownload(urlStr);
            }
        }
        return file;
    }

    /*
     * 下载一次。如果出现异常，可以重新下载一次
     */
    private static File fetchOnce(final String url, final String path,
                                  final String dirPath) {
        // Each attempt writes into the temp file from FileUtils.getTempPath and moves it to the
        // target only once every byte has arrived.
        final File file = new File(path);
        File downloaded = null;
        file.getParentFile().mkdirs();
        final File tempFile = new File(FileUtils.getTempPath(path));
        tempFile.getParentFile().mkdirs();
        InputStream is = null;
        HttpURLConnection con = null;
        DownloadInfo downloadInfo = null;
        RandomAccessFile raf = null;
        try {
            // URL-encodes everything, then restores the separators and the escapes the URL already
            // had and turns '+' into %20, so only other characters stay escaped.
            final URL encodedUrl = new URL(URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%25([0-9A-Fa-f]{2})", "%$1"));
            con = openConnection(encodedUrl, 0, 0);
            // Any other status gives null, so downloadFile tries again.
            if (con.getResponseCode() == 200) {
                final byte[] buffer = new byte[1024];
                final int contentLength = con.getContentLength();
                postProgress(url, contentLength);
                final DownloadInfoTable table = new DownloadInfoTable();
                final DownloadInfo info = table.queryOne(url);
                // A saved record is resumed only if its temp file still exists; a temp file with
                // no record is deleted so the download restarts from zero.
                if (info != null) {
                    if (!tempFile.exists()) {
                        // 如果临时文件不存在,说明之前下到一半就被删除过,重头来过
                        table.insert(info);
                    } else {
                        downloadInfo = info;
                        downloadInfo.start = downloadInfo.read;
                    }
                } else {
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                }
                table.close();
                if (downloadInfo == null) {
                    downloadInfo = new DownloadInfo(url);
                }
                raf = new RandomAccessFile(tempFile, "rw");
                if (contentLength > 0) {
                    // Preallocating the full length lets the tail of a media file be written
                    // first, at its final offset.
                    raf.setLength(contentLength);
                }
                // The plain sequential path is taken for files up to 512K, when the tail is
                // already done, or for targets ending in none of .mp3, .mp4 and m4a; other media
                // files get their last 512K first.
                if (contentLength <= 512 * 1024 || downloadInfo.end >= 512 * 1024
                        || !path.endsWith(".mp3") && !path.endsWith(".mp4") && !path.endsWith("m4a")) {
                    if (downloadInfo.start > 0) {
                        // 重新打开请求
                        con.disconnect();
                        // With the tail done, only the bytes before it are requested: for
                        // contentLength 2,000,000 the range ends at 2,000,000 - 524,288 - 1 =
                        // 1,475,711.
                        if (downloadInfo.end == 512 * 1024) {
                            // 末尾的512K已经下完，只需要下载剩下未下的部分
                            con = openConnection(encodedUrl, downloadInfo.start, contentLength - 512 * 1024 - 1);
                        } else {
                            con = openConnection(encodedUrl, downloadInfo.start, 0);
                        }
                    }
                } else {
                    // 媒体文件先下载末尾的512K
                    final long rafSeekFrom = contentLength - 512 * 1024;
                    // Tail request: for contentLength 2,000,000 it starts at 1,475,712 and runs to
                    // the end.
                    con.disconnect();
                    con = openConnection(encodedUrl, rafSeekFrom, 0);
                    // A server that ignores the Range sends the whole body (200), which goes from 0.
                    raf.seek(con.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? rafSeekFrom : 0);
                    // end now counts tail bytes, since readStream adds to it when readFromTail is
                    // true.
                    downloadInfo.end = 0;
                    is = con.getInputStream();
                    // A cancel during the tail ends the attempt without moving the temp file.
                    if (!readStream(url, con, is, raf, file, buffer, contentLength, downloadInfo, true)) {
                        return file;
                    }
                    is.close();
                    con.disconnect();
                    // 再下载末尾512K之前的部分
                    con = openConnection(encodedUrl, downloadInfo.start, contentLength - 512 * 1024 - 1);
                }
                if (con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    // No Range sent, or the server ignored it: the whole body comes, from byte 0.
                    downloadInfo.start = 0;
                    downloadInfo.read = 0;
                }
                // Writing resumes at start, the saved read count, so earlier bytes of a resumed
                // download stay in place.
                raf.seek(downloadInfo.start);
                // Rebuilds the percent from saved progress so a resumed download reports it before
                // reading.
                if (downloadInfo.read > 0) {
                    downloadInfo.newPercent = (float) downloadInfo.read / contentLength * 100;
                    downloadInfo.percent = (int) downloadInfo.newPercent;
                }
                if (downloadInfo.percent > 0) {
                    postPercent(url, downloadInfo.percent);
                }
                is = con.getInputStream();
                boolean completed;
                completed = readStream(url, con, is, raf, file, buffer, contentLength, downloadInfo, false);
                if (!completed) {
                    return file;
                }
                raf.close();
                is.close();
                con.disconnect();
                // When the tail was fetched separately, read only covers the head, so percent
                // would stop short of 100 (73 for 2,000,000 bytes); 100 is posted here.
                if (downloadInfo.end > 0) {
                    downloadInfo.percent = 100;
                    downloadInfo.newPercent = 100;
                    postPercent(url, 100);
                }
                if (info != null) {
                    final DownloadInfoTable dit = new DownloadInfoTable();
                    dit.insert(info);
                    dit.close();
                }
                FileUtils.moveFile(tempFile, file);
                downloaded = file;
            }
        } catch (final Exception e) {
            Log.i("nero",
                    "下载失败:" + url + ":" + e.getClass().getSimpleName() + ":"
                            + e.getMessage());
            // Progress is saved only when bytes were read, so the next attempt can resume from
            // read.
            if (downloadInfo != null && downloadInfo.read > 0) {
                final DownloadInfoTable dit = new DownloadInfoTable();
                dit.update(downloadInfo, false);
                dit.close();
            }
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
        return downloaded;
    }
}
