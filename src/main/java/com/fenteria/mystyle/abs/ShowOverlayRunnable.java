/*
 * Shows the web activity's top_view; WebActivityViewClient posts it when a shop screen starts
 * loading a page on the partner URL.
 */
package com.fenteria.mystyle.abs;

import android.view.View;

import com.fenteria.mystyle.R;

class ShowOverlayRunnable implements Runnable {
    final WebActivityViewClient viewClient;

    ShowOverlayRunnable(WebActivityViewClient viewClient) {
        this.viewClient = viewClient;
    }

    public void run() {
        viewClient.activity.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
    }
}
