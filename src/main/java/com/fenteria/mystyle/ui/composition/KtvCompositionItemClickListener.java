/*
 * Opens the composition detail screen for the tapped row of the KTV composition list.
 */
package com.fenteria.mystyle.ui.composition;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class KtvCompositionItemClickListener implements AdapterView.OnItemClickListener{
    final CompositionListForKTVAcitivity activity;
    KtvCompositionItemClickListener(CompositionListForKTVAcitivity compositionListForKTVAcitivity) {
        activity = compositionListForKTVAcitivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Passes the tapped position as "index" and the adapter's whole item list as "list"; the
        // reply comes back under request code 222.
        Intent intent = new Intent(activity, CompositionActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("list", (ArrayList<?>)activity.listView.getAbsAdapter().getItems());
        activity.startActivityForResult(intent, 222);
    }
}
