/*
 * Passes each comment delivered through onUpdate to the comments list activity's addNewComment, so
 * new comments are added only through the update path; success, completion and errors are ignored.
 */
package com.fenteria.mystyle.ui.composition;

import com.fenteria.mystyle.model.Comments;
import com.obtazo.library.callback.DataCallback;

class CommentsListCommentListener implements DataCallback<Comments> {

    private final CommentsListActivity activity;

    CommentsListCommentListener(CommentsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Comments v) {}

    @Override
    public void onUpdate(Comments v) {
        activity.addNewComment(v);
    }

    @Override
    public void onComplete() {}

    @Override
    public void notifyError(String msg, int type) {}

}
