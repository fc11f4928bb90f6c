/*
 * Runs the deletion chosen in the list's long-press dialog; only the positive button acts.
 */
package com.fenteria.mystyle.ui.composition;

import android.content.DialogInterface;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.CompositionList;

class DeleteConfirmListener implements DialogInterface.OnClickListener{
    final CompositionListAcitivity activity;
    DeleteConfirmListener(CompositionListAcitivity compositionListAcitivity) {
        activity = compositionListAcitivity; 
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // Looks up the uid at the deletePosition stored by the long-click listener and passes
            // it, with the signed-in user's uid, to deleteItem. A position outside the item list
            // makes get throw.
            activity.deleteItem(((CompositionList)activity.listView.getAbsAdapter().getItems().get(activity.deletePosition)).uid, AppConfig.getUserInfo().uid);
            break;

        default:
            break;
        }
    }   
}
