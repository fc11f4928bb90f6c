/*
 * Timer tick that hops to the activity's UI thread to update the recording counter, because a
 * timer thread must not touch views.
 */
package com.fenteria.im.activity;

import java.util.TimerTask;

class CountdownTimerTask
  extends TimerTask
{
  final ImShootVideoActivity activity;
  
  CountdownTimerTask(ImShootVideoActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    this.activity.runOnUiThread(new CountdownUpdateTask(this));
  }
}
