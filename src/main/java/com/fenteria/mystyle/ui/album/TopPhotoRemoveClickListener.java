/*
 * Removes a top-photo strip entry in AlbumGridActivity when its delete icon is tapped, using the
 * plain tag as uid and the tag under 2131230766 as grid index, then clears that photo's isTop and
 * refreshes the adapter and hint.
 */
package com.fenteria.mystyle.ui.album;

import android.view.View;

import com.fenteria.mystyle.model.Photo;

import java.util.List;

class TopPhotoRemoveClickListener implements View.OnClickListener {

    final AlbumGridActivity albumActivity;

    TopPhotoRemoveClickListener(AlbumGridActivity activity) {
        this.albumActivity = activity;
    }

    @Override
    public void onClick(View v) {
        String uid = v.getTag().toString();
        // A uid no longer in topViews is ignored.
        if (albumActivity.topViews.containsKey(uid)) {
            albumActivity.topPhotosContainer.removeView(albumActivity.topViews.get(uid));
            albumActivity.topViews.remove(uid);

            List<Photo> items = albumActivity.photoAdapter.getItems();
            items.get(Integer.valueOf(v.getTag(2131230766).toString())).isTop = 0;
            albumActivity.photoAdapter.replaceAll(items);
            albumActivity.updateRemainingHint();
        }
    }
}
