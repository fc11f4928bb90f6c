/*
 * Posted 500 ms after BaseActivity.onPostCreate; it enables the activity, then calls
 * onActiveChanged(true) to mark activation after creation.
 */
package com.obtazo.library.abs;

class EnableAndResumeRunnable implements Runnable
{
    final BaseActivity activity;

    EnableAndResumeRunnable(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.setActive(true);
        activity.onActiveChanged(true);
    }
}
