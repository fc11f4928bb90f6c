/*
 * Pauses the detail screen's playback while a call rings or is active, and resumes it when the
 * phone goes idle. resumePending records that a call paused playback. Resuming therefore follows
 * only such a pause, never a pause the user chose.
 */
package com.fenteria.mystyle.ui.composition;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fenteria.mystyle.MApplication;
import com.umeng.analytics.MobclickAgent;

final class PhoneCallStateListener extends PhoneStateListener{
    final CompositionActivity activity;
    PhoneCallStateListener(CompositionActivity compositionActivity) {
        activity = compositionActivity;
    }
    
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (activity.isFinishing()) {
            return;
        }
        switch (state) {
        case TelephonyManager.CALL_STATE_IDLE:
            // Idle does nothing unless a call set resumePending and the user has not paused; a
            // null pausedByUser counts as not paused.
            if (!activity.resumePending || activity.pausedByUser != null
                    && activity.pausedByUser) {
                return;
            }
            // Each player that exists but is not playing is started, and the play icon is set.
            try {
                if (activity.videoPlayer != null
                        && !activity.videoPlayer.isPlaying()) {
                    activity.videoPlayer.start();
                    activity.updatePlayIcon(true);
                }
                if (activity.mediaPlayer != null
                        && !activity.mediaPlayer.isPlaying()) {
                    activity.mediaPlayer.start();
                    activity.updatePlayIcon(true);
                }
            } catch (Exception e) {
                // A failure to start is reported to analytics, and resumePending is still cleared
                // below.
                MobclickAgent.reportError(MApplication.getInstance(), e);
            }
            activity.resumePending = false;
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
        case TelephonyManager.CALL_STATE_RINGING:
            // Ringing and off-hook both post the pause to the UI thread and set resumePending at
            // once, so going from ringing to off-hook just pauses again.
            activity.runOnUiThread(new PauseMediaRunnable(this));
            activity.resumePending = true;
            break;
        }
    }
}
