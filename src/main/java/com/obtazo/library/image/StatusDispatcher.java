/*
 * Runnable that passes one status code, under the given name, to the onStatus method of every
 * listener in a ListenerSet.
 */
package com.obtazo.library.image;

class StatusDispatcher implements Runnable {
    private final ListenerSet listeners;
    private final String name;
    private final int code;

    StatusDispatcher(ListenerSet listeners, String name, int code) {
        this.listeners = listeners;
        this.name = name;
        this.code = code;
    }

    @Override
    public void run() {
        for (DownloadListener2 l : listeners) {
            l.onStatus(name, code);
        }
    }
}
