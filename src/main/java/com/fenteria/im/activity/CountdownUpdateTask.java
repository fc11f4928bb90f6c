/*
 * UI-thread step of the countdown timer that writes the elapsed count into the timer label.
 */
package com.fenteria.im.activity;

class CountdownUpdateTask
        implements Runnable
{
    final CountdownTimerTask task;

    CountdownUpdateTask(CountdownTimerTask task)
    {
        this.task = task;
    }

    public void run()
    {
        if (this.task.activity.timerText != null) {
            // The post-increment shows the value before adding one, so a counter at 3 displays 3''
            // and becomes 4.
            this.task.activity.timerText.setText(this.task.activity.elapsedSeconds++ + "''");
        }
    }
}
