/*
 * Caches the thumbnail and checkbox of one grid cell.
 */
package com.fenteria.mystyle.utils.choisepictures;

import android.widget.CheckBox;
import android.widget.ImageView;

public final class PictureHolder {
    ImageView thumb;
    CheckBox checkBox;
}
