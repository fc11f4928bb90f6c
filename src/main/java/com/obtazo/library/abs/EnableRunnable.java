/*
 * Posted 500 ms after BaseActivity.onRestart; it enables the activity, then calls
 * onActiveChanged(false) to mark activation after a restart.
 */
package com.obtazo.library.abs;

class EnableRunnable implements Runnable
{
    final BaseActivity activity;

    EnableRunnable(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.setActive(true);
        activity.onActiveChanged(false);
    }
}
