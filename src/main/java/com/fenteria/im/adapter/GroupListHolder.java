/*
 * Caches the eight views of one GroupListAdapter row, attached to the row as its tag.
 */
package com.fenteria.im.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupListHolder {
    ImageView avatar;

    TextView name;

    TextView memberCount;

    TextView location;

    TextView desc;

    TextView roleLabel;

    ImageView liveIcon;

    ImageView liveBadge;

}
