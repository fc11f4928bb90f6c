/*
 * Runnable that hands one finished file, under the given name, to every listener in a ListenerSet.
 */
package com.obtazo.library.image;

import java.io.File;

class FileEventDispatcher implements Runnable {
    private final boolean useAltCallback;
    private final ListenerSet listeners;
    private final String name;
    private final File file;

    FileEventDispatcher(boolean useAltCallback, ListenerSet listeners, String name, File file) {
        this.useAltCallback = useAltCallback;
        this.listeners = listeners;
        this.name = name;
        this.file = file;
    }

    @Override
    public void run() {
        // When true, each listener's onComplete runs, and by default that forwards to onSuccess.
        // Otherwise onSuccess is called directly and any onComplete override is skipped.
        if (useAltCallback) {
            for (DownloadListener2 dl : listeners) {
                dl.onComplete(name, file);
            }
        } else {
            for (DownloadListener2 dl : listeners) {
                dl.onSuccess(name, file);
            }
        }
    }

}
