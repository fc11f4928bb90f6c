/*
 * Runs when the share dialog is confirmed. It sends the flipped share state of the composition,
 * with the composition's uid and the current user's id, and hands the reply to
 * ShareUpdateCallback.
 */
package com.fenteria.mystyle.ui.commodity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.composition_handler.UpdateCompositionShareTask;

 class ShareConfirmListener implements DialogInterface.OnClickListener {
    final CompositionShareClickListener shareClickListener;
    final View view;

    ShareConfirmListener(CompositionShareClickListener compositionshareclicklistener, View view) {
        super();
        shareClickListener = compositionshareclicklistener;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int sh = shareClickListener.composition.isShare;
        String uid = shareClickListener.composition.uid;
        // 0 sends 1 and any other value sends 0. Unlike the chorus request, the state is sent as
        // an int, and isShare is not changed until the reply arrives.
        sh = sh == 0 ? 1 : 0;
        String uuid = AppConfig.getUserInfo() != null ? AppConfig.getUserInfo().uid : "";
        final Context context = view.getContext();
        final UpdateCompositionShareTask.UpdateCompositionShareRequet request = new UpdateCompositionShareTask.UpdateCompositionShareRequet(sh, uid, uuid);
        UpdateCompositionShareTask task = new UpdateCompositionShareTask(context, request, new ShareUpdateCallback(this));
        task.refresh();
    }
}
