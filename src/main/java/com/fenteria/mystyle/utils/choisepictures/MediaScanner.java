/*
 * Finds image files through the media store and groups them by the name of their parent folder.
 * queryImagePaths reads the file path column of external images and keeps those with a jpg, png,
 * bmp or jpeg style extension; groupByFolder calls it, collects the sorted distinct parent folder
 * names, then fills one FileTraversal per name with unchecked Pictures.
 */
package com.fenteria.mystyle.utils.choisepictures;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenteria.mystyle.MApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 扫描图片
 */
public final class MediaScanner {

    /**
     * 从图片路径/mnt/sdcard/part1/id.png中取part1
     */
    public static String getParentFolderName(String path) {
        // For "/mnt/sdcard/part1/id.png" the split gives five parts, so index 3 yields "part1"; a
        // path without any slash gives one part and null.
        String[] strArr = path.split("/");
        if (strArr != null && (strArr.length - 2) > -1) {
            return strArr[strArr.length - 2];
        }
        return null;
    }

    public static ArrayList<String> queryImagePaths() {
        // The pick intent is used only to carry the external images content URI into the query.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Uri uri = intent.getData();
        ArrayList<String> imagePaths = new ArrayList<String>();
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = MApplication.getInstance().getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && path.contains(".")) {
                    // .png
                    int index = path.lastIndexOf(".") + 1;
                    if (index < path.length()) {
                        String imgType = path.substring(index);
                        // The extension after the last dot is lowercased and kept when it occurs
                        // within this joined string, e.g. "PNG" passes as "png".
                        if (imgType != null && ".jpg.png.bmp.jpeg".contains(imgType.toLowerCase())) {
                            File f = new File(path);
                            imagePaths.add(f.getPath());
                        }
                    }
                }
            }
            cursor.close();
        }
        return imagePaths;
    }

    public static List<FileTraversal> groupByFolder() {
        List<FileTraversal> fileTraversals = new ArrayList<FileTraversal>();

        List<String> imgPathList = queryImagePaths();
        List<String> folderNameList = new ArrayList<String>();
        if (imgPathList != null) {
            // A TreeSet both drops repeated names and sorts them, so the groups come out in string
            // order.
            Set<String> folderNameSet = new TreeSet<String>();
            // 获取目录名集合
            for (int i = 0; i < imgPathList.size(); i++) {
                String path = getParentFolderName(imgPathList.get(i));
                if (path != null)
                    folderNameList.add(path);
            }

            // 去除集合中的重复值
            for (int i = 0; i < folderNameList.size(); i++) {
                folderNameSet.add(folderNameList.get(i));
            }
            String[] folderNameArray = folderNameSet.toArray(new String[0]);

            // 为每个目录创建一个FileTraversal
            for (int i = 0; i < folderNameArray.length; i++) {
                String name = folderNameArray[i];
                FileTraversal f = new FileTraversal();
                f.filename = name;
                fileTraversals.add(f);
            }
            // 获取每个目录下的文件
            for (int i = 0; i < fileTraversals.size(); i++) {
                for (int j = 0; j < imgPathList.size(); j++) {
                    if (fileTraversals.get(i).filename.equals(getParentFolderName(imgPathList.get(j))))
                        fileTraversals.get(i).filecontent.add(new Picture(imgPathList.get(j), false));
                }
            }
        }

        return fileTraversals;
    }

}
