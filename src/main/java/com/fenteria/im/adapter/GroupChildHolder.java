/*
 * Caches the views of one group row for GroupExpandableAdapter and keeps a reference to the
 * adapter that built it.
 */
package com.fenteria.im.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupChildHolder {
    ImageView avatar;

    TextView name;

    TextView desc;

    TextView memberCount;

    TextView location;

    final GroupExpandableAdapter outer;

    GroupChildHolder(GroupExpandableAdapter out) {
        this.outer = out;
    }

}
