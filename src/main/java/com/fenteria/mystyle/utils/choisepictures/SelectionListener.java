/*
 * Receives a tapped grid cell with its position and checkbox.
 */
package com.fenteria.mystyle.utils.choisepictures;

import android.view.View;
import android.widget.CheckBox;

public interface SelectionListener {
    public void onItemSelected(View view, int position, CheckBox cb);
}
