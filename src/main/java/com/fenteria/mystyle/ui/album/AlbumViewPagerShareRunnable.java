/*
 * Reports a share of the current photo. Unless the activity is finishing, it sends
 * ShareCompositionByTypeTask for the photo uid with type "1", using the application context and no
 * callback. It then raises the activity's share count locally without waiting for a reply.
 */
package com.fenteria.mystyle.ui.album;

class AlbumViewPagerShareRunnable implements Runnable {
    final AlbumViewPagerActivity activity;

    AlbumViewPagerShareRunnable(AlbumViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            com.fenteria.mystyle.task.composition_handler.ShareCompositionByTypeTask task = new com.fenteria.mystyle.task.composition_handler.ShareCompositionByTypeTask(com.fenteria.mystyle.MApplication.getInstance(),
                    new com.fenteria.mystyle.task.composition_handler.ShareCompositionByTypeTask.ShareCompositionByTypeRequet(activity.currentPhoto.uid, "1"), null);
            task.refresh();
            activity.incrementShareCount();
        }
    }
}
