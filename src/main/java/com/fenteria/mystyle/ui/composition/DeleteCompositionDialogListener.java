/*
 * Acts on the button pressed in the delete prompt of the composition detail screen. The negative
 * button starts the server delete request, and the positive button only finishes the activity.
 */
package com.fenteria.mystyle.ui.composition;

import android.content.DialogInterface;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.composition_handler.DeleteCompositionByPlayTask;
import com.fenteria.mystyle.task.composition_handler.DeleteCompositionByPlayTask.DeleteCompositionByPlayRequet;
import com.obtazo.library.util.DisplayUtil;

class DeleteCompositionDialogListener implements DialogInterface.OnClickListener{
    final CompositionActivity activity;
    DeleteCompositionDialogListener(CompositionActivity compositionActivity) {
        activity = compositionActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which==DialogInterface.BUTTON_NEGATIVE){
            // The request carries the composition uid and the signed-in user's uid, so
            // AppConfig.getUserInfo() must be non-null here. The reply goes to
            // DeleteCompositionCallback.
            DeleteCompositionByPlayTask task = new DeleteCompositionByPlayTask(
                    activity,
                    new DeleteCompositionByPlayRequet(
                            activity.currentComposition.uid,
                            AppConfig.getUserInfo().uid
                    ),
                    new DeleteCompositionCallback(this)
            );
            // dialogY is the screen width minus the current scroll offset; for example, a width of
            // 1080 scrolled by 300 gives 780.
            task.dialogY = DisplayUtil.getScreenWidth() - activity.scrollView.getScrollY();
            task.retryEnabled = true;
            task.refresh();
            // isDeleted is set as soon as the request is sent, before any reply arrives.
            activity.isDeleted = true;
        }else if(which==DialogInterface.BUTTON_POSITIVE){
            activity.finish();
        }
    }
}
