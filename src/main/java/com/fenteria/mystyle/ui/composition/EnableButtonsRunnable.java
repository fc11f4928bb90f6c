/*
 * Makes the detail screen's previous and next buttons clickable again when run.
 */
package com.fenteria.mystyle.ui.composition;

class EnableButtonsRunnable implements Runnable{
    final CompositionActivity activity;
    EnableButtonsRunnable(CompositionActivity compositionActivity){
        activity = compositionActivity;
    }
    
    @Override
    public void run() {
        // Skipped once the activity is finishing or prevButton is null; nextButton is used without
        // its own null check.
        if(!activity.isFinishing() && activity.prevButton!=null){
            activity.prevButton.setClickable(true);
            activity.nextButton.setClickable(true);
        }
    }
}
