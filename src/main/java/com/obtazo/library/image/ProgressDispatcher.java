/*
 * Runnable that passes one progress value, under the given name, to every listener in a
 * ListenerSet. Listeners are called in the set's iteration order, which HashSet does not fix.
 */
package com.obtazo.library.image;

class ProgressDispatcher implements Runnable {
    private final ListenerSet listeners;
    private final String name;
    private final int progress;

    ProgressDispatcher(ListenerSet listeners, String name, int progress) {
        this.listeners = listeners;
        this.name = name;
        this.progress = progress;
    }

    @Override
    public void run() {
        for (DownloadListener2 listener : listeners) {
            listener.onProgress(name, progress);
        }
    }
}
