/*
 * UI-thread end of a group merge: shows the groups saved by MergeGroupsThread and stops the
 * refresh and progress indicators.
 */
package com.fenteria.im.activity;

class MergeDoneTask
        implements Runnable
{
    final MergeGroupsThread thread;

    MergeDoneTask(MergeGroupsThread thread)
    {
        this.thread = thread;
    }

    public void run()
    {
        this.thread.activity.showGroups(this.thread.groups);
        this.thread.activity.listView.endRefresh();
        this.thread.activity.listView.hideProgressBar();
    }
}
