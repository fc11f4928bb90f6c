/*
 * Listens for the result of a share post. At start it asks the activity to post its share update.
 * On completion it shows a toast only for status 200, but it unregisters itself from shareService
 * whatever the status.
 */
package com.fenteria.mystyle.ui.album;

class AlbumViewPagerShareFinishListener implements com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener {
    final AlbumViewPagerActivity activity;

    AlbumViewPagerShareFinishListener(AlbumViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int stCode, com.umeng.socialize.bean.SocializeEntity entity) {
        if (stCode == 200) {
            android.widget.Toast.makeText(com.fenteria.mystyle.MApplication.getInstance(), "\u5206\u4eab\u5b8c\u6210", android.widget.Toast.LENGTH_SHORT).show();
        }
        if (activity.shareService != null) {
            activity.shareService.unregisterListener(this);
        }
    }

    @Override
    public void onStart() {
        activity.postShareUpdate();
    }
}
