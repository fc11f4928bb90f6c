/*
 * Handles the delete dialog on the second comments list: on the positive button it looks up the
 * long-pressed comment and asks the activity to delete it by uid, while any other button does
 * nothing.
 */
package com.fenteria.mystyle.ui.composition;

import android.content.DialogInterface;

import com.fenteria.mystyle.model.Comments;

class CommentsList2DeleteListener implements DialogInterface.OnClickListener {

    private final CommentsList2Activity activity;

    CommentsList2DeleteListener(CommentsList2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            Comments comments =
                    (Comments) activity.listView.getAbsAdapter().getItemAt(activity.longClickedPosition);
            String commentUid = comments.uid;
            activity.deleteComment(commentUid);
            break;
        default:
            break;
        }

    }

}
