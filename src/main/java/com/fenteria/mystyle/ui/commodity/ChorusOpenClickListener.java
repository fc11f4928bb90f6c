/*
 * Sends the request that flips one chorus between private and public when its toggle icon is
 * clicked. The reply goes to ChorusOpenCallback, which updates the chorus and its icon.
 */
package com.fenteria.mystyle.ui.commodity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.task.chorus_handler.SetChorusOpenedStatusTask;

class ChorusOpenClickListener implements View.OnClickListener {
    final ListItemViews itemViews;
    final ChorusEntity chorus;
    final ImageView alterView;

    ChorusOpenClickListener(ListItemViews listitemviews, ChorusEntity chorus2, ImageView imageview) {
        super();
        itemViews = listitemviews;
        chorus = chorus2;
        alterView = imageview;

    }

    @Override
    public void onClick(final View view) {
        int sh = chorus.opened;
        String uid = chorus.uid;
        // The value sent is the opposite of the current state: 0 sends "1" and any other value
        // sends "0". chorus.opened itself is not changed here.
        sh = sh == 0 ? 1 : 0;
        String uuid = AppConfig.getUserInfo() != null ? AppConfig.getUserInfo().uid : "";
        final Context context = view.getContext();
        final SetChorusOpenedStatusTask.SetChorusOpenedStatusRequet request = new SetChorusOpenedStatusTask.SetChorusOpenedStatusRequet(uid, sh + "", uuid);
        SetChorusOpenedStatusTask task = new SetChorusOpenedStatusTask(context, request, new ChorusOpenCallback(this, view));
        task.refresh();
    }
}
