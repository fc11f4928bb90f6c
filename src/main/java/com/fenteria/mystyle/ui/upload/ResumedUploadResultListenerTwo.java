/*
 * Passes each upload update for songId to onCompositionResult. On completion or error it drops
 * songId from AppConfig.requestCallbacks and the activity's shareSessions.
 */
package com.fenteria.mystyle.ui.upload;

import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;

class ResumedUploadResultListenerTwo implements DataCallback<String> {
    final NativeRecordNewActivity activity;
    final String songId;

    ResumedUploadResultListenerTwo(final NativeRecordNewActivity activity, final String songId) {
        this.activity = activity;
        this.songId = songId;
    }

    @Override
    public void onSuccess(final String data) {
    }

    @Override
    public void notifyError(final String info, final int code) {
        // Errors run the same cleanup as completion.
        onComplete();
    }

    @Override
    public void onComplete() {
        // The null checks let cleanup proceed whichever map is unset.
        if (AppConfig.requestCallbacks != null) {
            AppConfig.requestCallbacks.remove(songId);
        }
        if (activity.shareSessions != null) {
            activity.shareSessions.remove(songId);
        }
    }

    @Override
    public void onUpdate(final String result) {
        activity.onCompositionResult(result, songId);
    }
}
