package com.fenteria.im.activity;

/**
 * Runs on the UI thread and shows the orientation prompt for the task's value.
 */
class OrientationChangeRunnable
    implements Runnable
{
    final OrientationChangeTask task;

    OrientationChangeRunnable( OrientationChangeTask orientationchangetask )
    {
        task = orientationchangetask;
    }

    @Override
    public void run()
    {
        task.listener.chatActivity.showOrientationDialog( task.orientation );
    }
}
