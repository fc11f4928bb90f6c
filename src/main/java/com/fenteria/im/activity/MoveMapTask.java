/*
 * Runnable that animates the Baidu map camera to a position captured at construction, for posting
 * to the UI thread.
 */
package com.fenteria.im.activity;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

class MoveMapTask
        implements Runnable
{
    final ImMapActivity activity;
    final LatLng position;

    MoveMapTask(ImMapActivity activity, LatLng position)
    {
        this.activity = activity;
        this.position = position;
    }

    public void run()
    {
        this.activity.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(this.position));
    }
}
