/*
 * Hides the web activity's top_view; WebActivityViewClient runs it on the UI thread when a shop
 * screen starts loading a page outside the partner URL.
 */
package com.fenteria.mystyle.abs;

import android.view.View;

import com.fenteria.mystyle.R;

class HideOverlayRunnable implements Runnable {
    final WebActivityViewClient viewClient;

    HideOverlayRunnable(WebActivityViewClient viewClient) {
        this.viewClient = viewClient;
    }

    public void run() {
        viewClient.activity.findViewById(R.id.top_view).setVisibility(View.GONE);
    }
}
