/*
 * Runnable that extracts a zip file into a target directory, then calls the listener's onSuccess,
 * or onFailure if any exception occurs. Entries are read in order from one ZipInputStream.
 * Directory entries become folders, and each file entry is streamed through a 1 KB buffer into its
 * own FileOutputStream. The streams are closed on the normal path, and the finally block closes
 * any that an exception left open.
 */
package com.fenteria.mystyle.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class UnzipTask implements Runnable {
    
    final File zipFile;

    final String targetDir;

    final DownloadCallback listener;

    UnzipTask(final File zipFile, final String directoryName,
            final DownloadCallback listener) {
        this.zipFile = zipFile;
        this.targetDir = directoryName;
        this.listener = listener;
    }

    @Override
    public void run() {
        ZipInputStream inZip = null;
        FileOutputStream out = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(
                    zipFile));
            ZipEntry zipEntry;
            String szName = "";
            File destDir = new File(this.targetDir);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                // Directory entry names end in a separator; for example, "img/" becomes the folder
                // "img".
                if (zipEntry.isDirectory()) {
                    // drop the trailing separator of the directory entry
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(this.targetDir + File.separator
                            + szName);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                } else {
                    File file = new File(this.targetDir + File.separator
                            + szName);
                    // skip entries that would be written outside the target directory
                    if (!file.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    // Parent folders are created here too, because a file entry can come before
                    // its directory entry, or without one.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    out = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so each loop copies exactly one file.
                    while ((len = inZip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                    // Clearing the reference after closing keeps the finally block from closing it
                    // a second time; inZip is handled the same way.
                    out = null;
                }
            }
            inZip.close();
            inZip = null;
        } catch (Exception e) {
            // Files extracted before the error stay on disk; the listener gets only onFailure.
            e.printStackTrace(); 
            if (listener != null) {
                listener.onFailure();
            }
            // The return still runs finally but skips onSuccess, so the listener hears exactly one
            // outcome.
            return;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (inZip != null) {
                    inZip.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only when every entry was handled without an exception; entries skipped by the
        // path check still count as success.
        if (listener != null) {
            listener.onSuccess();
        }

    }

}
