/*
 * Pauses whichever of the detail screen's video and audio players is playing;
 * PhoneCallStateListener posts it to the UI thread.
 */
package com.fenteria.mystyle.ui.composition;

class PauseMediaRunnable implements Runnable{
    final PhoneCallStateListener owner;
    PauseMediaRunnable(PhoneCallStateListener phoneCallStateListener) {
        owner = phoneCallStateListener;
    }

    @Override
    public void run() {
        // Each player is checked for null and for playing, so a missing or idle player is left
        // alone.
        if (owner.activity.videoPlayer != null
                && owner.activity.videoPlayer.isPlaying()) {
            owner.activity.videoPlayer.pause();
        }
        if (owner.activity.mediaPlayer != null
                && owner.activity.mediaPlayer.isPlaying()) {
            owner.activity.mediaPlayer.pause();
        }
    }                    
}
