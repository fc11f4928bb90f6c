/*
 * Timer tick that drives the detail screen's playback progress; it runs on the timer thread.
 */
package com.fenteria.mystyle.ui.composition;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask{
    final CompositionActivity activity;
    
    ProgressTimerTask(CompositionActivity compositionActivity){
        activity = compositionActivity;
    }
    
    @Override
    public void run() {
        if(!activity.isFinishing()){
            // playCount counts ticks while the activity is not finishing.
            activity.playCount++;
            // While barsAnimating is set, for example during a seek-bar drag, the UI refresh is
            // held back so it does not overwrite the dragged position.
            if(!activity.barsAnimating){
                activity.runOnUiThread(activity.progressRunnable);
            }
        }
    }
}
