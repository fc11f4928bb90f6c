/*
 * Removes a photo from the top strip. The tapped view's plain tag is the key into topPhotoViews,
 * and a keyed tag holds the photo's index in the grid adapter. That photo's isTop is cleared
 * before the adapter is refreshed and the remaining-count hint is updated.
 */
package com.fenteria.mystyle.ui.album;

import android.view.View;

import com.fenteria.mystyle.model.Photo;

import java.util.List;

class SelectedPicRemoveClickListener implements View.OnClickListener {
    final SelectedPicActivity activity;

    SelectedPicRemoveClickListener(SelectedPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String id = v.getTag().toString();
        if (activity.topPhotoViews.containsKey(id)) {
            activity.topPhotoContainer.removeView(activity.topPhotoViews.get(id));
            activity.topPhotoViews.remove(id);
            List<Photo> itemList = activity.photoAdapter.getItems();
            Photo photoBean = itemList.get(Integer.valueOf(v.getTag(2131230766).toString()).intValue());
            photoBean.isTop = 0;
            activity.photoAdapter.replaceAll(itemList);
            activity.updateRemainingHint();
        }
    }
}
