/*
 * On the positive button of the delete dialog, finds the comment at the activity's
 * longPressPosition in the list view's adapter and passes its uid to deleteComment; other buttons
 * are ignored.
 */
package com.fenteria.mystyle.ui.composition;

import android.content.DialogInterface;

import com.fenteria.mystyle.model.Comments;

class CommentsListDeleteClickListener implements DialogInterface.OnClickListener {

    private final CommentsListActivity activity;

    CommentsListDeleteClickListener(CommentsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            Comments comments =
                    (Comments) activity.listView.getAbsAdapter().getItemAt(activity.longPressPosition);
            String commentUid = comments.uid;
            activity.deleteComment(commentUid);
            break;
        default:
            break;
        }
    }

}
