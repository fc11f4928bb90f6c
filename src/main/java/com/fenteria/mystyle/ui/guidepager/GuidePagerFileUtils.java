/*
 * Finds and removes guide-page files kept in a hidden .guide folder under the application's file
 * directory. Every path helper goes through getFileGuidePagerPath, which creates that folder when
 * it is absent.
 */
package com.fenteria.mystyle.ui.guidepager;

import com.fenteria.mystyle.MApplication;

import java.io.File;

public final class GuidePagerFileUtils {

    /**
     * 获取文件路径
     */
    public static String getGuideFileDirPath() {
        // This is a file path, not a directory: <fileDir>/.guide/html/index.html.
        return getFileGuidePagerPath() + "/html/index.html";
    }

    /**
     * 删除引导页文件
     */
    public static void deleteGuiPagerFile() {
        // Removing the folder also removes index.html. Building the second path then creates an
        // empty .guide folder again, and deleting the html file, which is already gone, does
        // nothing.
        deleteFileDir(new File(getFileGuidePagerPath()));
        deleteFileDir(new File(getGuideFileDirPath()));
    }

    /**
     * 删除文件
     */
    public static void deleteFileDir(File dir) {
        // Children are deleted depth-first because File.delete only removes empty directories.
        if (dir.isDirectory()) {
            File[] chiles = dir.listFiles();
            for (File child : chiles) {
            	deleteFileDir(child);
            }
        }
        dir.delete();
    }

    /**
     * 得到文件的路径
     * 
     * @return path
     */
    public static String getFileGuidePagerPath() {
        // For example, a file dir of /data/files gives /data/files/.guide.
        String rootpath = MApplication.getInstance().getFileDirPath() + "/.guide";
        File rootDir = new File(rootpath);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        return rootDir.getPath();
    }

    /**
     * 获取引导页文件
     */
    public static File getGuidePagerFile() {
        String filePath = getFileGuidePagerPath();
        File file = new File(filePath);
        return file;
    }
}
