/*
 * UI-thread delivery of the groups read by LoadGroupsThread. A non-empty list goes to showGroups,
 * and an empty one shows the list's empty view.
 */
package com.fenteria.im.activity;

import java.util.List;

class GroupsLoadedTask
        implements Runnable
{
    final LoadGroupsThread thread;
    final List groups;

    GroupsLoadedTask(LoadGroupsThread thread, List groups)
    {
        this.thread = thread;
        this.groups = groups;
    }

    public void run()
    {
        // Skips every view update once the activity is finishing.
        if (!this.thread.activity.isFinishing()) {
            // An empty result still calls onComplete, so the load is reported as complete.
            if (this.groups.size() > 0)
            {
                this.thread.activity.showGroups(this.groups);
            }
            else
            {
                this.thread.activity.listView.showEmptyView();
                this.thread.activity.onComplete();
            }
        }
    }
}
