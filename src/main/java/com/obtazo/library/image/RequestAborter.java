/*
 * Thread whose only work is aborting one HTTP request, so cancel returns without waiting on the
 * abort.
 */
package com.obtazo.library.image;

import org.apache.http.client.methods.HttpRequestBase;

class RequestAborter extends Thread {
    private final HttpRequestBase request;

    RequestAborter(HttpRequestBase request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.abort();
    }
}
