/*
 * Gets a bitmap for an image address: from the downloaded file when external storage is mounted,
 * or directly over HTTP otherwise. On the HTTP path the response is read, sampled down toward the
 * requested size, stored in BitmapCache under the address key plus the size, and returned.
 * Failures return null.
 */
package com.obtazo.library.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.obtazo.library.abs.BaseApplication;
import com.obtazo.library.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载并且将bitmap放入到bitmap cache中的的实用工具类
 */
public final class BitmapDownloader {
    /**
     * 从本地或者远程加载指定大小尺寸的bitmap放入到bitmap缓存中
     *
     * @param imageUrl  图片地址
     * @param reqWidth  尺寸宽度
     * @param reqHeight 尺寸高度
     * @return Bitmap
     */
    public static Bitmap loadBitmap(String imageUrl, int reqWidth, int reqHeight) {
        // With storage mounted, the image is read from the file Downloader returns and sized by
        // BitmapCache; a null file gives null.
        if (BaseApplication.isExternalStorageMounted()) {
            File outFile = Downloader.getFile(imageUrl);
            if (outFile != null)
                return BitmapCache.load(outFile.getPath(), reqWidth, reqHeight);
        } else {
            return downloadBitmap(imageUrl, reqWidth, reqHeight);
        }
        return null;
    }

    /**
     * 下载图片，不从缓存图片中加载
     *
     * @param imageUrl  图片地址
     * @param reqWidth  请求图片宽度
     * @param reqHeight 请求图片高度
     * @return Bitmap
     */
    public static Bitmap downloadBitmap(String imageUrl, int reqWidth, int reqHeight) {
        // Any exception or OutOfMemoryError returns null; the stream and connection are closed in
        // finally either way.
        final URL url;
        Bitmap bitmap = null;
        InputStream inputStream = null;
        HttpURLConnection con = null;
        try {
            url = new URL(imageUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.connect();
            inputStream = con.getInputStream();

            // The content length is -1 when the server does not send one, which sends decoding to
            // the plain stream path.
            int len = con.getContentLength();

            String cache_key = FileUtils.toCacheKey(imageUrl);

            // 外部存储已挂载时不在此解码，返回null
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // The same options serve a bounds-only pass first and then the sampled decode.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Sampling needs a known length and at least one non-zero requested side;
                // otherwise the stream is decoded at full size.
                if (len > 0 && (reqHeight != 0 || reqWidth != 0)) {
                    // The array is sized to the declared length, and each read of up to 512 bytes
                    // is copied into it in order.
                    byte[] data = new byte[len];
                    byte[] buffer = new byte[512];
                    int pos = 0;
                    int i;
                    while ((i = inputStream.read(buffer)) > 0) {
                        System.arraycopy(buffer, 0, data, pos, i);
                        pos += i;
                    }

                    // 直接压缩图片方式，避免出现内存溢出的形式
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, len, opts);
                    opts.inJustDecodeBounds = false;
                    // Width takes priority: a 1200 px wide image with reqWidth 300 gives 4. With
                    // reqWidth 0 the height ratio is used instead, and the cast to int truncates.
                    int divider = reqWidth != 0 ? (int) ((float) opts.outWidth / reqWidth) :
                            (int) ((float) opts.outHeight / reqHeight);

                    // A ratio below 1 truncates to 0, meaning the image is already smaller than
                    // requested, so it is decoded at full size.
                    if (divider == 0) {
                        bitmap = BitmapFactory.decodeByteArray(data, 0, len);
                    } else {
                        opts.inSampleSize = (divider >= 1) ? divider : 1;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, len, opts);
                    }
                } else {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
                // The key joins the address key with the requested size, like key(300,0), so each
                // size is cached apart; the bitmap stored may be null.
                BitmapCache.putCached(cache_key + "(" + reqWidth + "," + reqHeight + ")", bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            // 下载失败返回null
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
        return null;
    }
}
