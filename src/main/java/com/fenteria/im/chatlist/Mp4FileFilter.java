package com.fenteria.im.chatlist;

import java.io.File;
import java.io.FileFilter;

class Mp4FileFilter implements FileFilter {

    final BoxSongListFragment fragment;

    Mp4FileFilter(BoxSongListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Accepts a file when its extension, dot included, occurs within ".mp4.m4a", for example
     * ".mp4" or ".m4a". Names without a dot are rejected.
     */
    @Override
    public boolean accept(File file) {
        int index = file.getName().lastIndexOf(".");
        if (index >= 0) {
            String type = file.getName().substring(index);
            if (".mp4.m4a".contains(type)) {
                return true;
            }
        }
        return false;
    }
}
