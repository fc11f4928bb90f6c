/*
 * Writes a file or directory tree into a zip archive, naming entries relative to the source's
 * parent so every name starts with the source's own name. zipDirectory opens the output and calls
 * addToZip, which recurses through directories. Each file is stored through a 4 KB buffer, and
 * each empty directory gets an explicit entry.
 */
package com.fenteria.mystyle.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {
    
    public static void zipDirectory(String srcDirPath, String zipFile) throws IOException {
        Log.i("src-zip", srcDirPath + "  " + zipFile) ; 
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));  
        File srcFile = new File(srcDirPath); 
        // Passing the parent path with a trailing separator and the bare name gives entries like
        // "photos/a.jpg" for the source "/x/photos".
        addToZip(srcFile.getParent() + File.separator, srcFile.getName() , zos); 
        zos.finish();
        zos.close(); 
    }
    
    private static void addToZip(String srcDirPath, String name, ZipOutputStream zos) throws IOException {
        if(zos == null) return ; 
        File srcFile = new File(srcDirPath + name); 
        if(srcFile.isFile()) {
            ZipEntry entry = new ZipEntry(name); 
            FileInputStream fis = new FileInputStream(srcFile); 
            zos.putNextEntry(entry);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
            zos.closeEntry();
            fis.close();
        } else {
            String[] files = srcFile.list(); 
            // Only empty directories get an entry of their own, named with a trailing separator;
            // non-empty ones are implied by their files' paths.
            if(files.length <= 0)  {
                ZipEntry entry = new ZipEntry(name + File.separator); 
                zos.putNextEntry(entry);
                zos.closeEntry(); 
            }
            for(int i = 0; i < files.length; i++) {
                addToZip(srcDirPath, name + File.separator + files[i], zos); 
            }
        }
    }
    
    @Override
    public void finalize() {
    }

}
