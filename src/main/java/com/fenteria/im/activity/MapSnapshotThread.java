/*
 * Thread that asks the Baidu map for a snapshot unless the activity is finishing;
 * SnapshotSaveCallback receives the bitmap.
 */
package com.fenteria.im.activity;

class MapSnapshotThread
        extends Thread
{
    final ImMapActivity activity;

    MapSnapshotThread(ImMapActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        if (!this.activity.isFinishing()) {
            this.activity.baiduMap.snapshot(new SnapshotSaveCallback(this));
        }
    }
}
