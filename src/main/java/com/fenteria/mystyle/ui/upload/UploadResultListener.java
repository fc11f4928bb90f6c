/*
 * Per-song composition upload callback. An update removes the song's request-callback entry and
 * hands the returned JSON to the activity's composition handler. Completion removes that entry and
 * the song's share session, then reports an upload status for the song to the activity.
 */
package com.fenteria.mystyle.ui.upload;

import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class UploadResultListener implements DataCallback<String> {
    final NativeRecordNewActivity activity;
    final String songId;

    UploadResultListener(final NativeRecordNewActivity activity, final String songId) {
        this.activity = activity;
        this.songId = songId;
    }

    @Override
    public void onSuccess(final String data) {
    }

    /**
     * The error takes the same cleanup and status report as completion first. The info text is
     * then shown as a toast.
     */
    @Override
    public void notifyError(final String info, final int code) {
        onComplete();
        ToastUtils.show2(info);
    }

    @Override
    public void onComplete() {
        if (AppConfig.requestCallbacks != null) {
            AppConfig.requestCallbacks.remove(songId);
        }
        if (activity.shareSessions != null) {
            activity.shareSessions.remove(songId);
        }
        activity.onUploadStatus(songId, "");
    }

    @Override
    public void onUpdate(final String songJson) {
        if (AppConfig.requestCallbacks != null) {
            AppConfig.requestCallbacks.remove(songId);
        }
        activity.onCompositionResult(songJson, songId);
    }
}
