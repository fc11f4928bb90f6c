/*
 * Applies the server reply to a follow toggle on the detail screen. It clears the cached follow
 * flags for the composition's player in the local player store, sets focusStatus from the result
 * and refreshes the follow display.
 */
package com.fenteria.mystyle.ui.composition;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.ui.store.PlayerDao;
import com.obtazo.library.callback.DataCallback;

import java.util.HashMap;
import java.util.Map;

class FollowCallback implements DataCallback<Integer>{
    final CompositionActivity activity;
    FollowCallback(CompositionActivity compositionActivity) {
        activity = compositionActivity;
    }

    @Override
    public void onSuccess(Integer resultCode) {

    }

    @Override
    public void notifyError(String error, int statusCode) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onUpdate(Integer result) {
        // Both flags are reset to false whatever the result, and isChanged records that something
        // changed.
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("isFollow", false);
        fields.put("isAllPlayer", false);

        activity.isChanged = true;
        // The store is opened for the signed-in user, so getUserInfo() must be non-null; it is
        // closed right after the single update.
        PlayerDao dao = new PlayerDao(AppConfig.getUserInfo().uid);
        dao.updateFields(activity.compositionDetail.playerMessages.uid, fields);
        dao.close();
        // A result of 0 toggles focusStatus between "1" and "2", and any value other than "1"
        // becomes "1". Any other result, for example 3, becomes the status "3" and lowers
        // focusCount by one.
        if(result==0){
            if(activity.focusStatus.equals("1")){
                activity.focusStatus = "2";
            }else{
                activity.focusStatus = "1";
            }
        }else{
            activity.focusStatus = "" + result;
            activity.compositionDetail.focusCount = activity.compositionDetail.focusCount -1;
        }
        activity.refreshFollowState();
    }
}
