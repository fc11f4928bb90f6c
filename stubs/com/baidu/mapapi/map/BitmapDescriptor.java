// Stand-in for the Baidu map SDK: an image for a marker or info window (a resource or a view);
// nothing is drawn, so it is only kept.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

    final int resourceId;
    final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }
}
