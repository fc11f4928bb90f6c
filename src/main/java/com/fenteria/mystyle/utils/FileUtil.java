/*
 * Static helpers on top of the library FileUtil. They build media urls from partial paths, adding
 * size prefixes or resize query strings, and they read and write text files. They also unpack a
 * zip on a pool thread, checking that every entry stays inside the target folder, and hand images
 * and videos to the media scanner. The class keeps no state of its own; the url helpers read
 * AppConfig.mystyleMediaUrl and AppConfig.imageCutCommand.
 */
package com.fenteria.mystyle.utils;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.common.Constants;
import com.obtazo.library.abs.BaseApplication;
import com.obtazo.library.manager.ThreadPoolManager;
import com.obtazo.library.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtil extends com.obtazo.library.util.FileUtil {

    /**
     * Picks the file name prefix or the resize size in getMediaUrl(String, PhotoSize): small is
     * 160_, normal is 320_ and big is 640_.
     */
    public enum PhotoSize {
        small, normal, big
    }

    /**
     * 补充不完整的url,配置到本地
     */
    public static String getMediaUrl(String url) {
        // The strings "null" and "<null>" and blank input become "". Any value not starting with
        // "http" gets AppConfig.mystyleMediaUrl in front, so "a/b.jpg" becomes mediaurl + "a/b.jpg".
        if (url == null || url.equals("null") || url.equals("<null>") || url.trim().length() == 0) {
            url = "";
        } else if (!(url.trim().toLowerCase().startsWith("http") || url.trim().toLowerCase()
                .startsWith("https"))) {
            url = AppConfig.mystyleMediaUrl + url;
        }
        return url;
    }

    /**
     * 补充不完整的url,配置到本地,缩小图片
     */
    public static String getLittleSizeMediaUrl(String url) {
        // For a null or blank url, getMediaUrl returns "", so the result is only the query string
        // that starts with "?op=".
        url = getMediaUrl(url);
        return url + "?op=imageMogr2&square=true&thumbnail=160x160";
    }

    /**
     * 补充不完整的url,配置到本地
     */
    public static String getMediaUrl(String url, PhotoSize photoSize) {
        if (url == null || url.equals("null") || url.equals("<null>") || url.length() == 0) {
            return "";
        }
        // Paths without a scheme, and https urls when imageCutCommand is empty, get a size prefix
        // on the file name. http urls, and https urls when a cut command is set, get the command
        // appended as a query instead.
        if (!url.startsWith("http://")
                && (!url.startsWith("https://") || AppConfig.imageCutCommand.length() <= 0)) {
            String pre = "";
            switch (photoSize) {
                case small:
                    pre = "160_";
                    break;
                case normal:
                    pre = "320_";
                    break;
                case big:
                    pre = "640_";
                    break;

                default:
                    break;
            }
            // Example: "img/a.jpg" with small gives "img/" + "160_a.jpg", and then the media base
            // goes in front. With no "/", lastIndexOf is -1, so the prefix goes at the start:
            // "a.jpg" becomes "160_a.jpg".
            String preurl = url.substring(0, url.lastIndexOf("/") + 1);
            String endurl = pre + url.substring(url.lastIndexOf("/") + 1);
            url = preurl + endurl;
            // An https url that reached this branch keeps its own host and gets no base url.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = AppConfig.mystyleMediaUrl + url;
            }
        } else {
            // small and normal both ask for 320x320 here; only big asks for 640x640.
            String command = "320x320";
            if (photoSize == PhotoSize.big)
                command = "640x640";
            url = url + "?" + AppConfig.imageCutCommand + command;
        }
        return url;
    }

    /**
     * 用于web层的图片展示
     */
    public static String getWebMediaUrl(String url) {
        if (url == null || url.equals("null") || url.equals("<null>") || url.length() == 0) {
            return "";
        }
        // Same rules as getMediaUrl with PhotoSize.big: a 640_ prefix or a 640x640 cut command.
        if (!url.startsWith("http://")
                && (!url.startsWith("https://") || AppConfig.imageCutCommand.length() <= 0)) {
            String pre = "640_";
            String preurl = url.substring(0, url.lastIndexOf("/") + 1);
            String endurl = pre + url.substring(url.lastIndexOf("/") + 1);
            url = preurl + endurl;
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = AppConfig.mystyleMediaUrl + url;
            }
        } else {
            String command = "640x640";
            url = url + "?" + AppConfig.imageCutCommand + command;
        }
        return url;
    }

    /**
     * 读取文件内容
     */
    public static String readTextFile(File file) throws IOException {
        StringBuffer strBuffer = new StringBuffer();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(file), "utf-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = "";

            // readLine drops line terminators, so the lines are joined with nothing between them.
            while ((line = bufferedReader.readLine()) != null) {
                strBuffer.append(line);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
        }
        return strBuffer.toString();
    }

    public interface unZipFinishListener {
        void onZipSuccess();
        void onZipFailed();
    }

    public static void unzip(final File file, final String outputDirectory, final unZipFinishListener listener) {
        // The work runs on a pool thread, so the method returns at once and the listener is called
        // on that thread, not on the caller's thread.
        ThreadPoolManager.cacheExecute(new Runnable() {

            @Override
            public void run() {
                ZipInputStream in = null;
                FileOutputStream out = null;
                try {
                    in = new ZipInputStream(new FileInputStream(file));
                    File dir = new File(outputDirectory);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    ZipEntry z;
                    // Each entry is resolved through entryFile. A name that leads outside
                    // outputDirectory throws there, and the whole unzip then ends as a failure.
                    while ((z = in.getNextEntry()) != null) {
                        String name = z.getName();

                        if (z.isDirectory()) {
                            // Directory entry names end in "/", which is cut off before the folder
                            // is created.
                            name = name.substring(0, name.length() - 1);
                            File folder = entryFile(outputDirectory, name);
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                        } else {
                            File file = entryFile(outputDirectory, name);
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            out = new FileOutputStream(file);
                            int ch;
                            byte[] buffer = new byte[1024];
                            while ((ch = in.read(buffer)) != -1) {
                                out.write(buffer, 0, ch);
                            }

                            out.flush();
                            out.close();
                            // Cleared so that the finally block closes only a stream left open by
                            // an exception.
                            out = null;
                        }
                    }
                    in.close();
                    in = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onZipFailed();
                    }
                    // Returning here skips onZipSuccess, so the listener gets exactly one of its
                    // two calls. The finally block still closes the streams.
                    return;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (listener != null) {
                    listener.onZipSuccess();
                }
            }
        });
    }

    private static File entryFile(String outputDirectory, String name) throws IOException {
        // Canonical paths resolve ".." and links before the comparison. Example: output "/d/out"
        // with entry "../x" gives "/d/x", which is not under "/d/out/", so an IOException is
        // thrown.
        String base = new File(outputDirectory + File.separator).getCanonicalPath();
        File target = new File(outputDirectory + File.separator + name);
        String path = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/d/outside" from passing as inside
        // "/d/out". A path equal to the base itself is allowed.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry outside target directory: " + name);
        }
        return target;
    }

    public static void writeContentToFile(String fileName, String msg) {
        File file = new File(fileName);
        // Any old file is deleted first, so the content replaces it rather than being appended.
        // msg is encoded with the platform default charset, and errors are only printed.
        if (file.exists()) {
            file.delete();
        }
        OutputStream out = null;
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            out.write(msg.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public static boolean copyFile(File from, File to) {
        return FileUtils.copyFile(from, to);
    }

    /** Copies the picture into the photo album and has the media scanner index the copy. */
    public static File saveImageToSystemAlbum(File file) {
        File saved = FileUtils.saveFileToAlbum(file);
        if (saved != null) {
            MediaScannerConnection.scanFile(BaseApplication.getInstance(), new String[] { saved.getPath() }, null, null);
        }
        return saved;
    }

    /** Has the media scanner index the video, so it shows in the album under its title. */
    public static void saveVideoToSystemAlbum(File file, String title) {
        MediaScannerConnection.scanFile(BaseApplication.getInstance(), new String[] { file.getPath() }, null, null);
    }

    /** Shows the first frame of the video file in the view. */
    public static void setVideoThumbnail(ImageView imageView, String path) {
        // A null bitmap, for example from a file that can't be decoded, leaves the view's current
        // image in place.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
