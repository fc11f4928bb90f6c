/*
 * Runs on the UI thread with one page of messages read by LoadCategoryThread and puts it into the
 * category adapter. It does nothing once the activity is finishing.
 */
package com.fenteria.im.activity;

import java.util.List;

class CategoryLoadedTask
        implements Runnable
{
    final LoadCategoryThread thread;
    final List list;

    CategoryLoadedTask(LoadCategoryThread thread, List list)
    {
        this.thread = thread;
        this.list = list;
    }

    public void run()
    {
        if (!this.thread.activity.isFinishing())
        {
            // Index 0 is a first load, so the page replaces the list; later offsets append.
            if (this.thread.startIndex == 0) {
                this.thread.activity.adapter.replaceAll(this.list);
            } else {
                this.thread.activity.adapter.addAll(this.list);
            }
            // A full page of 100 means more may exist; a null or shorter page ends paging, for
            // example 37 items turns load-more off.
            this.thread.activity.listView.setHasMore((this.list != null) && (this.list.size() >= 100));
            this.thread.activity.listView.showLoadMore();
        }
    }
}
