/*
 * Runnable that sets the title view's current index to the ranking pager's current page, doing
 * nothing if either view is null.
 */
package com.fenteria.mystyle.ui;

class IndexSyncTask implements Runnable {
    final MainActivity activity;

    IndexSyncTask(final MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void run() {
        if (activity.titleView != null && activity.rankingPager != null) {
            activity.titleView.setCurrectIndex(activity.rankingPager.getCurrentItem());
        }
    }
}
