/*
 * Replays an item click at a stored position by calling the activity's onItemClick with null views
 * and id 0, so that handler must work from the position alone.
 */
package com.fenteria.mystyle.ui.composition;

class CommentsListItemClickRunnable implements Runnable {

    private final CommentsListActivity activity;
    private final int position;

    CommentsListItemClickRunnable(CommentsListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.onItemClick(null, null, position, 0L);

    }

}
