/*
 * On a data change, has the grid rebuild its item layout, then posts the grid itself as a
 * Runnable.
 */
package com.obtazo.library.widget;

import android.database.DataSetObserver;

class GridDataObserver extends DataSetObserver {

    final GridViewLayout grid;

    GridDataObserver(GridViewLayout grid) {
        this.grid = grid;
    }

    @Override
    public void onChanged() {
        grid.layoutItems();
        grid.post(grid);
    }

}
