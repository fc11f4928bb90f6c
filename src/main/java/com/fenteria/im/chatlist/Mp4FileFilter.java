package com.fenteria.im.chatlist;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

class Mp4FileFilter implements FileFilter {

    final BoxSongListFragment fragment;

    Mp4FileFilter(BoxSongListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Accepts a file when its extension, dot included, is ".mp4" or ".m4a", in any letter
     * case. Names without a dot are rejected.
     */
    @Override
    public boolean accept(File file) {
        int index = file.getName().lastIndexOf(".");
        if (index >= 0) {
            String type = file.getName().substring(index).toLowerCase(Locale.ROOT);
            if (type.equals(".mp4") || type.equals(".m4a")) {
                return true;
            }
        }
        return false;
    }
}
