/*
 * Applies a deletion reply of "1" on the comments list. The long-pressed comment and its replies,
 * found through their refComment uid, leave commentAdapter, and changeCount falls by the number
 * removed. For a type-1 comment, the fixed count is also lowered using the count of commentTask's
 * load-more request.
 */
package com.fenteria.mystyle.ui.composition;

import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.Comments;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

class CommentsListDeleteReplyListener implements DataCallback<String> {

    private final CommentsListActivity activity;

    CommentsListDeleteReplyListener(CommentsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String v) {}

    @Override
    public void onUpdate(String v) {
        String msg = v.toString();
        if (msg.equals("1")) {
            // Reads the item straight from commentAdapter at longPressPosition, so that position
            // must still match the row the user chose.
            Comments comments = activity.commentAdapter.getItemAt(activity.longPressPosition);
            String commentUid = comments.uid;
            List<Comments> listComments = activity.commentAdapter.getItems();
            List<Comments> deletedComments = new ArrayList<Comments>();
            deletedComments.add(comments);
            // A null or empty list skips the scan, leaving only the chosen comment in the removal
            // list.
            if (null != listComments && listComments.size() > 0) {
                for (int i = 0; i < listComments.size(); i++) {
                    Comments comments2 = listComments.get(i);
                    if (comments2 != null && comments2.refComment != null
                            && commentUid.equals(comments2.refComment.uid)) {
                        deletedComments.add(comments2);
                    }
                }
            }
            // Example: one comment plus two replies to it lowers changeCount by 3.
            activity.changeCount = activity.changeCount - deletedComments.size();
            for (int i = 0; i < deletedComments.size(); i++) {
                listComments.remove(deletedComments.get(i));
            }
            activity.commentAdapter.setItems(listComments, true);

            if (comments != null && comments.commentType == 1) {
                LoadMoreRequest request = (LoadMoreRequest) activity.commentTask.helper;
                // With request.count at 10, the fixed count becomes 9.
                activity.commentAdapter.setFixedCount(request.count - 1);
            }
        }
    }

    @Override
    public void onComplete() {}

    @Override
    public void notifyError(String msg, int type) {}

}
