/*
 * Runs on the UI thread with a page of system messages from LoadSystemMessagesThread and puts it
 * into the adapter. It does nothing once the activity is finishing.
 */
package com.fenteria.im.activity;

import java.util.List;

class SystemMessagesLoadedTask
        implements Runnable
{
    final LoadSystemMessagesThread thread;
    final List list;

    SystemMessagesLoadedTask(LoadSystemMessagesThread thread, List list)
    {
        this.thread = thread;
        this.list = list;
    }

    public void run()
    {
        if (!this.thread.activity.isFinishing())
        {
            // Offset 0 is a first load, so the page replaces the list; later offsets append.
            if (this.thread.startIndex == 0) {
                this.thread.activity.adapter.replaceAll(this.list);
            } else {
                this.thread.activity.adapter.addAll(this.list);
            }
            // Only a full page of 100 keeps load-more on; for example, a page of 12 or null turns
            // it off.
            this.thread.activity.listView.setHasMore((this.list != null) && (this.list.size() >= 100));
            this.thread.activity.listView.showLoadMore();
        }
    }
}
