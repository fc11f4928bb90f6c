/*
 * Listener for a multi-platform share of one song. On completion it starts a task that records the
 * share under the song id, passing the number of platforms in the payload, then shows a short
 * toast.
 */
package com.fenteria.mystyle.ui.upload;

import android.widget.Toast;

import com.fenteria.mystyle.model.SharePayload;
import com.fenteria.mystyle.task.composition_handler.ShareCompositionByTypeTask;
import com.fenteria.mystyle.task.composition_handler.ShareCompositionByTypeTask.ShareCompositionByTypeRequet;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.MulStatusListener;

class ShareCompositionListener implements MulStatusListener {
    final NativeRecordNewActivity activity;
    final String songId;
    final SharePayload payload;

    ShareCompositionListener(final NativeRecordNewActivity activity, final String songId, final SharePayload payload) {
        this.activity = activity;
        this.songId = songId;
        this.payload = payload;
    }

    @Override
    public void onStart() {
    }

    /**
     * Neither the status nor the result objects are checked, so the recording task runs for a
     * failed share too. It is started with no callback, passing null, so its outcome is not
     * observed here.
     */
    @Override
    public void onComplete(final MultiStatus entity, final int status, SocializeEntity socializeEntity) {
        //分享对歌曲的分享结果
        new ShareCompositionByTypeTask(activity,
                new ShareCompositionByTypeRequet(songId, "0", payload.shareMedia.size()), null).start();
        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
    }
}
