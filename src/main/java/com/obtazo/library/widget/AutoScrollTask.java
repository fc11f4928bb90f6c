/*
 * Each timer tick posts the pager, itself a Runnable, onto the pager's UI thread queue.
 */
package com.obtazo.library.widget;

import java.util.TimerTask;

class AutoScrollTask extends TimerTask {

    final AutoScrollViewPager banner;

    AutoScrollTask(AutoScrollViewPager banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        banner.post(banner);
    }

}
