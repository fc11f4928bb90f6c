/*
 * Timer task that ChatOrientationListener schedules 3000 ms after a new orientation reading. It
 * runs on the timer's thread, so it posts an OrientationChangeRunnable to the UI thread to show
 * the dialog there.
 */
package com.fenteria.im.activity;

import java.util.TimerTask;

class OrientationChangeTask extends TimerTask
{
    final ChatOrientationListener listener;
    final int orientation;

    OrientationChangeTask( ChatOrientationListener listener, int orientation )
    {
        super();
        this.listener = listener;
        this.orientation = orientation;
    }

    @Override
    public void run()
    {
        listener.chatActivity.runOnUiThread( new OrientationChangeRunnable( this ) );
    }
}
