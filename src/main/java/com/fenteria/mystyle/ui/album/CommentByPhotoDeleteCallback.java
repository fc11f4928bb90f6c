/*
 * Handles a comment-delete reply. On "1" it lowers the activity's commentCount by one and reloads
 * the comments; other replies and all errors change nothing. The reply must be non-null, because
 * it is compared directly.
 */
package com.fenteria.mystyle.ui.album;

import com.obtazo.library.callback.DataCallback;

class CommentByPhotoDeleteCallback implements DataCallback<String> {
    final CommentByPhotoActivity activity;

    CommentByPhotoDeleteCallback(CommentByPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String boolResult) {
    }

    @Override
    public void notifyError(String msg, int errCode) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onUpdate(String boolResult) {
        if (boolResult.equals("1")) {
            activity.commentCount -= 1;
            activity.reloadComments();
        }
    }
}
