/*
 * Hands each newly added comment to its CommentsList2Activity through insertComment. Only onUpdate
 * acts; success, completion and errors are ignored.
 */
package com.fenteria.mystyle.ui.composition;

import com.fenteria.mystyle.model.Comments;
import com.obtazo.library.callback.DataCallback;

class CommentsList2AddCommentListener implements DataCallback<Comments> {

    private final CommentsList2Activity activity;

    CommentsList2AddCommentListener(CommentsList2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Comments v) {}

    @Override
    public void onUpdate(Comments v) {
        activity.insertComment(v);
    }

    @Override
    public void onComplete() {}

    @Override
    public void notifyError(String msg, int type) {}

}
