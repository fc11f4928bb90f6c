package com.fenteria.im.activity;

class CountdownUpdateTask
        implements Runnable
{
    final CountdownTimerTask task;

    CountdownUpdateTask(CountdownTimerTask paramCountdownTimerTask)
    {
        this.task = paramCountdownTimerTask;
    }

    public void run()
    {
        if (this.task.activity.timerText != null) {
            // Post-increment: the shown value is the count before this tick.
            this.task.activity.timerText.setText(this.task.activity.elapsedSeconds++ + "''");
        }
    }
}
