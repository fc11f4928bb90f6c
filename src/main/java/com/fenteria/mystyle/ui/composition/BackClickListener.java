/*
 * Makes a click on the view it is set on call the composition list activity's back-press handling,
 * so that view acts like the back key.
 */
package com.fenteria.mystyle.ui.composition;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CompositionListAcitivity activity;
    BackClickListener(CompositionListAcitivity compositionListActivity) {
        activity = compositionListActivity;
    }
    
    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
