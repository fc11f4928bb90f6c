/*
 * Links the audio service to the composition screen. On connect it stores the binder in
 * mAudioService and, when a composition is current, starts the service with its song name and
 * nickname. The author's head image path is passed too, when the detail and its playerMessages
 * exist. On disconnect the reference is set to null.
 */
package com.fenteria.mystyle.ui.composition;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenteria.mystyle.ui.box.AudioServiceBinder;

class CompositionServiceConnection implements ServiceConnection {

    private final CompositionActivity activity;

    CompositionServiceConnection(CompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.mAudioService = (AudioServiceBinder) service;
        if (activity.currentComposition != null) {
            if (activity.compositionDetail != null
                    && activity.compositionDetail.playerMessages != null) {
                activity.mAudioService.start(activity.compositionDetail.playerMessages.headImgPath,
                        activity.currentComposition.songName, activity.currentComposition.nickName);
            } else {
                // Without loaded detail, the image argument is null.
                activity.mAudioService.start(null, activity.currentComposition.songName,
                        activity.currentComposition.nickName);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.mAudioService = null;
    }

}
