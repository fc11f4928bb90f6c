/*
 * Holds the views of one group row in UserGroupAdapter. It is stored as the row's tag, so recycled
 * rows skip the findViewById lookups.
 */
package com.fenteria.im.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {
    final UserGroupAdapter owner;
    ImageView avatar;
    TextView name;
    TextView description;
    TextView memberCount;
    TextView location;
    TextView distance;

    GroupViewHolder(UserGroupAdapter owner) {
        this.owner = owner;
    }
}
