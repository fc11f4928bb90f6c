package com.fenteria.mystyle.ui.composition;

import com.fenteria.mystyle.model.Comments;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;

/**
 * Looks for the comment by activity.player in a loaded page and schedules opening it.
 */
class CommentsLoadCallback implements DataCallback<ArrayList<Comments>>{
    final CommentsList2Activity activity;
    CommentsLoadCallback(CommentsList2Activity commentsList2Activity) {
        activity = commentsList2Activity;
    }

    @Override
    public void onSuccess(ArrayList<Comments> data) {
    }

    @Override
    public void notifyError(String error, int statusCode) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onUpdate(ArrayList<Comments> data) {
        // Empty data, or no player to look for, does nothing.
        if (data == null || data.size() <= 0 || activity.player == null
                ) {
            return;
        }
        // The first match wins. Its index goes to foundIndex, openFoundRunnable is re-posted 500
        // ms later in place of any pending one, and player is nulled so later pages stop matching.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).player.uid.equals(activity.player.uid)) {
                activity.foundIndex = i;
                activity.getWindow().getDecorView()
                        .removeCallbacks(activity.openFoundRunnable);
                activity.getWindow().getDecorView()
                        .postDelayed(activity.openFoundRunnable, 500);
                activity.player = null;
                break;
            }
        }
    }

}
