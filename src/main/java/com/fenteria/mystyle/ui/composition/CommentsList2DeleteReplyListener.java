/*
 * Applies a deletion reply on the second comments list. When the reply string is "1", it removes
 * from the adapter the long-pressed comment and every listed comment whose refComment points at
 * it. It then lowers changeCount by the number removed and, for a type-1 comment, shrinks the
 * adapter's fixed count. The other callbacks do nothing.
 */
package com.fenteria.mystyle.ui.composition;

import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.Comments;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

class CommentsList2DeleteReplyListener implements DataCallback<String> {

    private final CommentsList2Activity activity;

    CommentsList2DeleteReplyListener(CommentsList2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String v) {}

    @Override
    public void onUpdate(String v) {
        String msg = v.toString();
        if (msg.equals("1")) {
            // The comment is looked up again from longClickedPosition, so that field must still
            // point at the deleted row when the reply arrives.
            Comments comments =
                    (Comments) activity.listView.getAbsAdapter().getItemAt(activity.longClickedPosition);
            String commentsUid = comments.uid;
            List<Comments> listComments = activity.adapter.getItems();
            List<Comments> deletedComments = new ArrayList<Comments>();
            deletedComments.add(comments);
            if (listComments != null && listComments.size() > 0) {
                for (Comments cmts : listComments) {
                    if (cmts != null && cmts.refComment != null
                            && commentsUid.equals(cmts.refComment.uid))
                        deletedComments.add(cmts);
                }
            }
            // Example: a comment with two replies that reference it gives three removals, so
            // changeCount drops by 3.
            activity.changeCount = activity.changeCount - deletedComments.size();
            for (Comments cmts : deletedComments) {
                listComments.remove(cmts);
            }
            activity.adapter.setItems(listComments, true);

            if (comments != null && comments.commentType == 1) {
                LoadMoreRequest request = (LoadMoreRequest) activity.replyTask.helper;
                // The fixed count is the load-more request's count minus one, so a count of 10
                // becomes 9.
                activity.adapter.setFixedCount(request.count - 1);
            }
        }
    }

    @Override
    public void onComplete() {}

    @Override
    public void notifyError(String msg, int type) {}

}
