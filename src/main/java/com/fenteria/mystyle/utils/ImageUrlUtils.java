/*
 * Static helpers, built on the library FileUtils, that turn stored media paths into full or sized
 * image URLs, read text files and start background unzips. Relative paths are joined to
 * AppConfig.mystyleMediaUrl. Sized variants either insert a 160_, 320_ or 640_ prefix before the
 * file name or, for absolute URLs when AppConfig.imageCutCommand is set, append that command as a
 * query. The short methods near the end each forward to one helper, so their behavior is that
 * helper's.
 */
package com.fenteria.mystyle.utils;

import com.obtazo.library.image.ImageLoader;
import android.widget.ImageView;
import android.graphics.Bitmap;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ImageUrlUtils extends FileUtils {
    
    /**
     * read the text file and return all the content as a single string
     * @throws IOException
     */
    public static String readFileToString(File file) throws IOException {
        BufferedReader reader = null; 
        InputStreamReader in = null;
        StringBuffer code = new StringBuffer();
        try { 
            in = new InputStreamReader
            (new FileInputStream(file), "utf-8");
            reader = new BufferedReader(in);
            String tempString = null; 
            // readLine strips line ends and nothing is put back, so a file with lines "a" and "b"
            // gives "ab".
            while ((tempString = reader.readLine()) != null) { 
                code.append(tempString); 
            }
        } catch (Exception e) { 
            // Open and read errors are printed and swallowed, so the method returns whatever was
            // read so far; only the close calls can throw IOException out.
            e.printStackTrace(); 
        } finally{ 
            if (reader != null) { 
                reader.close(); 
            } 
            if(in != null) {
                in.close();
            }
        } 
        
        return code.toString();
    }
    
    /**
     * if the url is not an absolute url, add mystyle media url as prefix
     */
    public static String ensureAbsoluteUrl(String url){
        // Null, blank text and the literal strings "null" and "<null>" all give an empty string,
        // so callers never get null back.
        if (url == null || url.equals("null") || url.equals("<null>")
                || url.trim().length() == 0) {
            url = "";
        } else {
            // Text starting with http in any letter case counts as absolute and is returned
            // untrimmed. Other text gets the media URL in front; for example, "a/b.jpg" becomes
            // mystyleMediaUrl + "a/b.jpg".
            if (!url.trim().toLowerCase().startsWith("http")
                    && !url.trim().toLowerCase().startsWith("https")) {
                url = AppConfig.mystyleMediaUrl + url;
            }
        }
        return url;
    }

    public static String buildSizedImageUrl(String url, ImageSize size) {
        String small = "";
        // Unlike ensureAbsoluteUrl, whitespace-only text is not treated as empty here.
        if (url == null || url.equals("null") || url.equals("<null>")
                || url.length() == 0) {
            small = "";
        } else {
            if (!url.startsWith("http://")) {
                if (!url.startsWith("https://")) {
                    String prefix = "";
                    switch (size) {
                    case small:
                        prefix = "160_";
                        break;
                    case normal:
                        prefix = "320_";
                        break;
                    case big:
                        prefix = "640_";
                        break;
                    }
                    // Splitting at the last slash keeps the directory with its slash: "u/7/a.jpg"
                    // with normal becomes "u/7/" + "320_a.jpg". A name without a slash just gets
                    // the prefix, because lastIndexOf returns -1.
                    String smallDir = url.substring(0, url.lastIndexOf("/") + 1);
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    fileName = prefix + fileName;
                    small = smallDir + fileName;
                    // Traced example: "u/a.jpg" with small ends as mystyleMediaUrl +
                    // "u/160_a.jpg".
                    if (!small.startsWith("http://") && !small.startsWith("https://")) {
                        small = AppConfig.mystyleMediaUrl + small;
                    }
                } else {
                    if (AppConfig.imageCutCommand.length() <= 0) {
                        String prefix = "";
                        switch (size) {
                        case small:
                            prefix = "160_";
                            break;
                        case normal:
                            prefix = "320_";
                            break;
                        case big:
                            prefix = "640_";
                            break;
                        }
                        String smallDir = url.substring(0,
                                url.lastIndexOf("/") + 1);
                        String fileName = url.substring(
                                url.lastIndexOf("/") + 1);
                        fileName = prefix + fileName;
                        small = smallDir + fileName;
                    } else {
                        String prefix = "";
                        if (size == ImageSize.big) {
                            prefix = "";
                        } else {
                            prefix = "";
                        }
                        // With a cut command, the file name is kept and the URL gets "?",
                        // imageCutCommand and then the prefix value set just above.
                        small = url + "?" + AppConfig.imageCutCommand + prefix;
                    }

                }
            } else {
                if (AppConfig.imageCutCommand.length() <= 0) {
                    String prefix = "";
                    switch (size) {
                    case small:
                        prefix = "160_";
                        break;
                    case normal:
                        prefix = "320_";
                        break;
                    case big:
                        prefix = "640_";
                        break;
                    }
                    String smallDir = url.substring(0, url.lastIndexOf("/") + 1);
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    fileName = prefix + fileName;
                    small = smallDir + fileName;
                } else {
                    String prefix = "";
                    if (size == ImageSize.big) {
                        prefix = "";
                    } else {
                        prefix = "";
                    }
                    small = url + "?" + AppConfig.imageCutCommand + prefix;
                }
            }
        }
        return small;

    }

    /**
     * Returns at once. UnzipTask runs on a new plain Thread and calls the listener there, so a
     * listener that touches views must switch to the UI thread itself.
     */
    public static void unzipAsync(final File zipFile, final String directoryName, final DownloadCallback listener) {
        new Thread(new UnzipTask(zipFile, directoryName, listener)).start(); 
    }

    /**
     * Appends fixed query parameters asking for a 160x160 square thumbnail to ensureAbsoluteUrl's
     * result; for null or blank input, the query text is returned on its own.
     */
    public static String thumbnailUrl(String url) {
        return ensureAbsoluteUrl(url) + "?op=imageMogr2&square=true&thumbnail=160x160";
    }

    /**
     * Follows the same three cases as buildSizedImageUrl with the size fixed at big. Relative
     * paths, and absolute URLs without a cut command, get the 640_ prefix; with a cut command,
     * absolute URLs get it appended as a query.
     */
    public static String largeImageUrl(String url) {
        String small = "";
        if (url == null || url.equals("null") || url.equals("<null>")
                || url.length() == 0) {
            small = "";
        } else {
            if (!url.startsWith("http://")) {
                if (!url.startsWith("https://")) {
                    String smallDir = url.substring(0, url.lastIndexOf("/") + 1);
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    fileName = "640_" + fileName;
                    small = smallDir + fileName;
                    if (!small.startsWith("http://") && !small.startsWith("https://")) {
                        small = AppConfig.mystyleMediaUrl + small;
                    }
                } else {
                    if (AppConfig.imageCutCommand.length() <= 0) {
                        String smallDir = url.substring(0,
                                url.lastIndexOf("/") + 1);
                        String fileName = url.substring(
                                url.lastIndexOf("/") + 1);
                        fileName = "640_" + fileName;
                        small = smallDir + fileName;
                    } else {
                        String prefix = "";

                        prefix = "";

                        small = url + "?" + AppConfig.imageCutCommand + prefix;
                    }

                }
            } else {
                if (AppConfig.imageCutCommand.length() <= 0) {
                    String smallDir = url.substring(0, url.lastIndexOf("/") + 1);
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    fileName = "640_" + fileName;
                    small = smallDir + fileName;
                } else {
                    String prefix = "";

                    prefix = "";

                    small = url + "?" + AppConfig.imageCutCommand + prefix;
                }
            }
        }
        return small;
    }


    // The screens' other names for the jobs above and in FileUtils.

    public static String getUrl(String url) {
        // getUrl, getImageUrl and getPhotoUrl all return ensureAbsoluteUrl's result for the same
        // input.
        return ensureAbsoluteUrl(url);
    }

    public static String getImageUrl(String url) {
        return ensureAbsoluteUrl(url);
    }

    public static String getPhotoUrl(String url) {
        return ensureAbsoluteUrl(url);
    }

    /** The local file kept for a URL (a local path is returned as it is). */
    public static String getCacheFilePath(String url) {
        return getCachePath(url);
    }

    public static String localPathFor(String url) {
        // This name and the three after it resolve exactly like getCacheFilePath, through
        // getCachePath.
        return getCachePath(url);
    }

    public static String getLocalFilePath(String url) {
        return getCachePath(url);
    }

    public static String localCachePath(String url) {
        return getCachePath(url);
    }

    public static String toLocalPath(String url) {
        return getCachePath(url);
    }

    public static String getCachedFilePath(String url, boolean useCache) {
        // Passes useCache unchanged to the two-argument getCachePath overload.
        return getCachePath(url, useCache);
    }

    /** The path a player opens for a downloaded file. */
    public static String resolvePlayPath(String path) {
        return getLocalPath(path);
    }

    public static String toFileUrl(String path) {
        // Returns the same value as resolvePlayPath, namely getLocalPath's result.
        return getLocalPath(path);
    }

    public static String buildTempPath(String path) {
        return getTempPath(path);
    }

    public static boolean copyFileTo(File from, File to) {
        // copyFileTo, copyFileToOriginal and copyPreview each do one copyFile and return its
        // result.
        return copyFile(from, to);
    }

    public static boolean copyFileToOriginal(File from, File to) {
        return copyFile(from, to);
    }

    public static boolean copyPreview(File from, File to) {
        return copyFile(from, to);
    }

    public static boolean deleteFile(File file) {
        // A null file gives false instead of throwing; otherwise File.delete decides, which also
        // returns false for a missing file.
        return file != null && file.delete();
    }

    /** The file's extension without the dot, e.g. "jpg"; empty when it has none. */
    public static String fileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The last dot decides: "a.tar.gz" gives "gz", ".hidden" gives "hidden", and "a." gives an
        // empty string.
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getImageType(File file) {
        // The type comes only from the name's extension, not from the file contents;
        // PersonalInfoWebClient builds its MIME type from this value.
        return fileExtension(file);
    }

    public static void displayImage(ImageView imageView, String path) {
        // displayImage and displayLocalImage both pass the path straight to ImageLoader.display.
        ImageLoader.display(imageView, path);
    }

    public static void displayLocalImage(ImageView imageView, String path) {
        ImageLoader.display(imageView, path);
    }

    /** Saves the picture into the photo album; the saved file, or null. */
    public static File saveBitmap(Bitmap bitmap, String name) {
        return saveBitmapToAlbum(bitmap, name);
    }
}
