/*
 * File filter that accepts a file when the tail of its name, cut at the last occurrence of a fixed
 * marker, appears within a fixed reference string.
 */
package com.fenteria.mystyle.ui.upload;

import java.io.File;
import java.io.FileFilter;

class FileNameFilter implements FileFilter {
    final NativeRecordNewActivity activity;

    FileNameFilter(final NativeRecordNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(final File pathname) {
        final String filename = pathname.getName();
        final int index = filename.lastIndexOf("");
        if (index >= 0 && "".contains(pathname.getName().substring(index))) {
            return true;
        }
        return false;
    }
}
