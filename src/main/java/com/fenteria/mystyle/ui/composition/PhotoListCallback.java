/*
 * Hands a loaded photo list to the detail screen for display.
 */
package com.fenteria.mystyle.ui.composition;

import com.fenteria.mystyle.model.Photo;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;

class PhotoListCallback implements DataCallback<ArrayList<Photo>>{
    final CompositionActivity activity;
    PhotoListCallback(CompositionActivity compositionActivity) {
        activity = compositionActivity;
    }

    @Override
    public void onSuccess(ArrayList<Photo> data) {
    }

    @Override
    public void notifyError(String error, int statusCode) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onUpdate(ArrayList<Photo> data) {
        // A list that arrives after the activity has started finishing is dropped; otherwise data
        // is passed on as received.
        if(!activity.isFinishing()){
            activity.showPhotos(data);
        }
    }
}
