/*
 * Share-post listener. onStart asks the activity to report the share. onComplete shows a short
 * toast when the status is 200, then unregisters itself from the activity's share service.
 */
package com.fenteria.mystyle.ui.upload;

import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

class ShareCompleteListener implements SnsPostListener {
    final NativeRecordNewActivity activity;

    ShareCompleteListener(final NativeRecordNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.reportShare();
    }

    @Override
    public void onComplete(final SHARE_MEDIA platform, final int status, final SocializeEntity data) {
        if (status == 200) {
            Toast.makeText(MApplication.getInstance(), "", Toast.LENGTH_SHORT).show();
        }
        // Unregistering happens whatever the status, provided the service exists. A failed post
        // therefore also detaches this listener, so it does not fire for later shares.
        if (activity.shareService != null) {
            activity.shareService.unregisterListener(this);
        }
    }
}
