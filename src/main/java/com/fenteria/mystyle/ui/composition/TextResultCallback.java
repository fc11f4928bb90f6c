/*
 * Stores a short share URL returned by a request on the detail screen.
 */
package com.fenteria.mystyle.ui.composition;

import com.obtazo.library.callback.DataCallback;

class TextResultCallback implements DataCallback<String>{
    final CompositionActivity activity;
    TextResultCallback(CompositionActivity compositionActivity) {
        activity = compositionActivity;
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void notifyError(String error, int statusCode) {
    }

    @Override
    public void onComplete() {
    }

    /**
     * Only onUpdate acts; success, errors and completion are ignored.
     */
    @Override
    public void onUpdate(String result) {
        if(!activity.isFinishing()){
            // A null or empty result keeps the previous shortShareUrl, and so does a finishing
            // activity.
            if(result!=null && result.length()>0){
                activity.shortShareUrl = result;
            }
        }
    }
}
