/*
 * Makes the hint view of the activity behind the JavaScript bridge visible; since it changes a
 * view, it belongs on the UI thread.
 */
package com.fenteria.mystyle.ui;

import android.view.View;

class ShowShareHintTask implements Runnable {
    final ActiveWebActivity.ImpljavascriptInterface bridge;

    ShowShareHintTask(final ActiveWebActivity.ImpljavascriptInterface javascriptInterface) {
        super();
        bridge = javascriptInterface;
    }

    @Override
    public void run() {
        bridge.host.hintView.setVisibility(View.VISIBLE);
    }
}
