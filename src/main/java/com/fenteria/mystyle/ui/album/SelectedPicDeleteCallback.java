/*
 * Handles a delete reply on the selected-pictures screen. On "1" it shows a toast, writes a debug
 * log line and reloads the activity's photo list. Null or other replies and all errors are
 * ignored.
 */
package com.fenteria.mystyle.ui.album;

import com.obtazo.library.callback.DataCallback;

class SelectedPicDeleteCallback implements DataCallback<String> {
    final SelectedPicActivity activity;

    SelectedPicDeleteCallback(SelectedPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String boolResult) {
    }

    @Override
    public void notifyError(String msg, int errCode) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onUpdate(String boolResult) {
        if ((boolResult != null) && (boolResult.equals("1"))) {
            android.widget.Toast.makeText(activity, "\u5220\u9664\u56fe\u7247\u6210\u529f\uff01", android.widget.Toast.LENGTH_SHORT).show();
            android.util.Log.d("deleteresult", "OK");
            activity.loadPhotoList();
        }
    }
}
