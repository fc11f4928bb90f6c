/*
 * Posted to the UI thread by OrientationChangeTask, it opens the activity's orientation dialog for
 * the orientation that task holds.
 */
package com.fenteria.im.activity;

class OrientationChangeRunnable
    implements Runnable
{
    final OrientationChangeTask task;

    OrientationChangeRunnable( OrientationChangeTask task )
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.listener.chatActivity.showOrientationDialog( task.orientation );
    }
}
