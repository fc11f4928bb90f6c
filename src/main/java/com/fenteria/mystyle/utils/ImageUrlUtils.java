package com.fenteria.mystyle.utils;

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
            while ((tempString = reader.readLine()) != null) { 
                code.append(tempString); 
            }
        } catch (Exception e) { 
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
        if (url == null || url.equals("null") || url.equals("<null>")
                || url.trim().length() == 0) {
            url = "";
        } else {
            if (!url.trim().toLowerCase().startsWith("http")
                    && !url.trim().toLowerCase().startsWith("https")) {
                url = AppConfig.mystyleMediaUrl + url;
            }
        }
        return url;
    }

    public static String buildSizedImageUrl(String url, ImageSize size) {
        String small = "";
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
                    String smallDir = url.substring(0, url.lastIndexOf("/") + 1);
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    fileName = prefix + fileName;
                    small = smallDir + fileName;
                    if (!small.startsWith("http://") && !small.startsWith("https://")) {
                        small = AppConfig.mystyleMediaUrl + small;
                    }
                } else {
                    if (AppConfig.lastRoute.length() <= 0) {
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
                        small = url + "?" + AppConfig.lastRoute + prefix;
                    }

                }
            } else {
                if (AppConfig.lastRoute.length() <= 0) {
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
                    small = url + "?" + AppConfig.lastRoute + prefix;
                }
            }
        }
        return small;

    }

    public static void unzipAsync(final File zipFile, final String directoryName, final DownloadCallback listener) {
        new Thread(new UnzipTask(zipFile, directoryName, listener)).start(); 
    }

    public static String thumbnailUrl(String url) {
        return ensureAbsoluteUrl(url) + "?op=imageMogr2&square=true&thumbnail=160x160";
    }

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
                    }
                } else {
                    if (AppConfig.lastRoute.length() <= 0) {
                        String smallDir = url.substring(0,
                                url.lastIndexOf("/") + 1);
                        String fileName = url.substring(
                                url.lastIndexOf("/") + 1);
                        fileName = "640_" + fileName;
                        small = smallDir + fileName;
                    } else {
                        String prefix = "";

                        prefix = "";

                        small = url + "?" + AppConfig.lastRoute + prefix;
                    }

                }
            } else {
                if (AppConfig.lastRoute.length() <= 0) {
                    String smallDir = url.substring(0, url.lastIndexOf("/") + 1);
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    fileName = "640_" + fileName;
                    small = smallDir + fileName;
                } else {
                    String prefix = "";

                    prefix = "";

                    small = url + "?" + AppConfig.lastRoute + prefix;
                }
            }
        }
        return small;
    }

}
