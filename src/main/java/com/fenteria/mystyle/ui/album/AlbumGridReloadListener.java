/*
 * Pull-to-refresh listener for AlbumGridActivity: each refresh reloads the photo list through
 * activity.loadPhotoList(), whichever view fired it.
 */
package com.fenteria.mystyle.ui.album;

import com.obtazo.library.callback.OnRefreshListener;
import com.obtazo.library.lifecycle.RefreshableView;

/**
 * 重新加载照片
 */
class AlbumGridReloadListener implements OnRefreshListener {

    final AlbumGridActivity activity;

    AlbumGridReloadListener(AlbumGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshableView target) {
        activity.loadPhotoList();
    }
}
