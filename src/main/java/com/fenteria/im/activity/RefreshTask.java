/*
 * Reloads the category from page index 0 unless the activity is finishing.
 */
package com.fenteria.im.activity;

class RefreshTask
        implements Runnable
{
    final ImSystemCategoryDisplayActivity activity;

    RefreshTask(ImSystemCategoryDisplayActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        if (!this.activity.isFinishing()) {
            this.activity.loadPage(0);
        }
    }
}
