/*
 * Share-result listener for ActiveWebActivity that toasts a completion message and unregisters
 * itself from the activity's shareService, but only when the status is 200.
 */
package com.fenteria.mystyle.ui;

import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ActiveShareListener implements SocializeListeners.SnsPostListener {
    final ActiveWebActivity activity;

    ActiveShareListener(final ActiveWebActivity webActivity) {
        super();
        activity = webActivity;
    }

    @Override
    public void onComplete(final SHARE_MEDIA media, final int status, final SocializeEntity entity) {
        if (status == 200) {
            Toast.makeText(MApplication.getInstance(), "分享完成", Toast.LENGTH_SHORT).show();
            // Removal sits inside the status check, so a share ending with any other status leaves
            // this listener registered for later shares.
            if (activity.shareService != null) {
                activity.shareService.unregisterListener(this);
            }
        }
    }

    @Override
    public void onStart() {
    }
}
