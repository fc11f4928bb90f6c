/*
 * Handles drags on the detail screen's seek bar. Starting a drag cancels bar hiding and sets
 * barsAnimating so progress ticks stop updating the UI. Moving shows the dragged time. Releasing
 * keeps the target within the buffered part and seeks whichever player is active, audio before
 * video. barsAnimating is cleared 100 ms after release by SeekResetRunnable.
 */
package com.fenteria.mystyle.ui.composition;

import com.fenteria.mystyle.utils.StringUtils;
import com.obtazo.library.widget.MySeekBar;
import com.obtazo.library.widget.MySeekBarListener;

final class SeekBarListener implements MySeekBarListener{
    final CompositionActivity activity;
    SeekBarListener(CompositionActivity compositionActivity) {
        activity = compositionActivity;
    }

    @Override
    public void onStartTracking(MySeekBar seekBar) {
        activity.getWindow().getDecorView().removeCallbacks(activity.hideBarsTask);
        activity.barsAnimating = true;
    }

    @Override
    public void onProgressChanged(MySeekBar seekBar, int progress,
            boolean fromUser) {
        // Only user drags update the time label; changes made in code leave it alone.
        if (fromUser) {
            String position = StringUtils.formatDuration(progress);
            activity.currentTimeView.setText(position);
        }
    }

    @Override
    public void onStopTracking(MySeekBar seekBar) {
        int progressPercent = seekBar.getProgressPercent();
        if (activity.mediaPlayer != null
                && activity.compositionDetail != null && activity.audioActive) {
            // The target is kept at least five percent behind the buffered back progress. With
            // back progress 60, a drag to 80 becomes 55; with back progress 5 or less, it goes to
            // 0.
            if(seekBar.getBackProgress()>5){
                if(progressPercent > seekBar.getBackProgress()-5){
                    seekBar.setProgressPercent(seekBar.getBackProgress()-5);
                }
            }else{
                seekBar.setProgressPercent(0);
            }
            // seekTo takes the bar's progress after clamping, in the units of the max set from the
            // duration.
            activity.mediaPlayer.seekTo(seekBar.getProgress());
        } else if (activity.videoPlayer != null
                && activity.compositionDetail != null
                && activity.videoActive) {
            if(seekBar.getBackProgress()>5){
                if(progressPercent > seekBar.getBackProgress()-5){
                    seekBar.setProgressPercent(seekBar.getBackProgress()-5);
                }
            }else{
                seekBar.setProgressPercent(0);
            }
            activity.videoPlayer.seekTo(seekBar.getProgress());
        }
        // The time label shows the clamped position, not the dragged one.
        if (activity.currentTimeView != null) {
            activity.currentTimeView.setText(StringUtils.formatDuration(seekBar.getProgress()));
        }
        // barsAnimating stays set for another 100 ms, and then SeekResetRunnable clears it; bar
        // hiding is scheduled again.
        activity.getWindow().getDecorView().postDelayed(new SeekResetRunnable(this), 100);
        activity.scheduleHideBars();
    }
}
