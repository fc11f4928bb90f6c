/*
 * Opens the comment at foundIndex as if the user had tapped it, passing that index as both the
 * position and the id.
 */
package com.fenteria.mystyle.ui.composition;

class ItemClickRunnable implements Runnable{
    final CommentsList2Activity activity;
    ItemClickRunnable(CommentsList2Activity commentsList2Activity) {
        activity = commentsList2Activity;
    }
    
    @Override
    public void run() {
        if (!activity.isFinishing()) {
            // Any exception from this simulated click is dropped; the parent and view passed in
            // are null.
            try {
                activity.onItemClick(null, null, activity.foundIndex,
                        activity.foundIndex);
            } catch (Exception e) {
            }
        }
    }
};
