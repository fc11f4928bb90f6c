package com.fenteria.im.activity;

import java.util.TimerTask;

class OrientationChangeTask extends TimerTask
{
    final ChatOrientationListener listener;
    final int orientation;

    OrientationChangeTask( ChatOrientationListener chatorientationlistener, int i )
    {
        super();
        listener = chatorientationlistener;
        orientation = i;
    }

    @Override
    public void run()
    {
        // Timer callbacks run off the UI thread, so the prompt is posted to the UI thread.
        listener.chatActivity.runOnUiThread( new OrientationChangeRunnable( this ) );
    }
}
