/*
 * Receives the server reply to deleting the shown composition, on behalf of
 * DeleteCompositionDialogListener. A result of "1" unlinks the matching local record from its
 * share, then closes the detail screen. An error also closes the screen through onComplete.
 */
package com.fenteria.mystyle.ui.composition;

import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.ui.store.LocalRecordDao;
import com.obtazo.library.callback.DataCallback;

class DeleteCompositionCallback implements DataCallback<String> {
    final DeleteCompositionDialogListener owner;
    DeleteCompositionCallback(DeleteCompositionDialogListener deleteCompositionDialogListener) {
        owner = deleteCompositionDialogListener;
    }

    @Override
    public void onSuccess(String resultCode) {
    }

    @Override
    public void notifyError(String error, int statusCode) {
        onComplete();
    }

    @Override
    public void onComplete() {
        owner.activity.finish();
    }

    @Override
    public void onUpdate(String result) {
        // Only "1" does the local cleanup and finish here; any other result does nothing in this
        // method.
        if (result.equals("1")) {
            LocalRecordDao recordDao = new LocalRecordDao();
            SongsAudioEntity found = recordDao.findByShareUid(
                    owner.activity.currentComposition.uid
            );
            // The local record that was uploaded as this share gets isUpload "0" and an empty
            // shareUid. If no record matches, that step is skipped, but the DAO is still closed.
            if(found!=null){
                found.isUpload = "0";
                found.shareUid = "";
                recordDao.save(found, false);
            }
            recordDao.close();
            owner.activity.finish();
        }
    }

}
