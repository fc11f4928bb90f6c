/*
 * Runnable that tells every listener in a ListenerSet that the download under the given name
 * failed, with the fixed message 下载失败.
 */
package com.obtazo.library.image;

class FailureDispatcher implements Runnable {
    private final ListenerSet listeners;
    private final String name;

    FailureDispatcher(ListenerSet listeners, String name) {
        this.listeners = listeners;
        this.name = name;
    }

    @Override
    public void run() {
        for (DownloadListener2 l : listeners) {
            l.onFailure(name, "下载失败");
        }
    }
}
