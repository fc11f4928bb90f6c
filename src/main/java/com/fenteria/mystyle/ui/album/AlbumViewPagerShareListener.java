/*
 * Listens for the result of a share post and, unlike the finish listener, unregisters itself from
 * shareService only after a status-200 completion, so on any other status it stays registered. At
 * start it triggers the activity's postShareUpdate.
 */
package com.fenteria.mystyle.ui.album;

class AlbumViewPagerShareListener implements com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener {
    final AlbumViewPagerActivity activity;

    AlbumViewPagerShareListener(AlbumViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int stCode, com.umeng.socialize.bean.SocializeEntity entity) {
        if (stCode == 200) {
            android.widget.Toast.makeText(com.fenteria.mystyle.MApplication.getInstance(), "\u5206\u4eab\u5b8c\u6210", android.widget.Toast.LENGTH_SHORT).show();
            if (activity.shareService != null) {
                activity.shareService.unregisterListener(this);
            }
        }
    }

    @Override
    public void onStart() {
        activity.postShareUpdate();
    }
}
