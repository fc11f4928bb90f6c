/*
 * Receives a grid item click with its view, position and id.
 */
package com.obtazo.library.widget;

import android.view.View;

public interface OnGridItemClickListener {

    void onItemClick(GridViewLayout parent, View view, int position, long id);

}
