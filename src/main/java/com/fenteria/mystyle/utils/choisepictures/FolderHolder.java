/*
 * Caches the thumbnail, count and name views of one folder row.
 */
package com.fenteria.mystyle.utils.choisepictures;

import android.widget.ImageView;
import android.widget.TextView;

public final class FolderHolder {
    public ImageView thumb;
    public TextView countText;
    public TextView nameText;
}
