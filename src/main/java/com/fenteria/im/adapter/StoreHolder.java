/*
 * Public holder for the title, subtitle and icon views of a store row.
 */
package com.fenteria.im.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class StoreHolder {
    public TextView title;
    public TextView subtitle;
    public ImageView icon;
}
