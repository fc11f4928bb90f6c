/*
 * Handles the outcome of a follow request on the personal info screen. notifyError, onComplete and
 * onUpdate each refresh the follow status display and re-enable focusButton; onSuccess does
 * nothing. A successful update also saves the viewed player as followed in the signed-in user's
 * PlayerDao, marks the activity as changed and moves focusStatus to its next value.
 */
package com.fenteria.mystyle.ui.usermainpage;

import android.widget.Toast;

import com.fenteria.im.message.MessageSender;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.store.PlayerDao;
import com.obtazo.library.callback.DataCallback;

class FollowResultCallback implements DataCallback<Integer> {

    final PersonalInfoActivity activity;

    FollowResultCallback(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Integer result) {
    }

    @Override
    public void notifyError(String message, int eventType) {
        // On error focusStatus is left unchanged, so the refresh redraws the state from before the
        // request.
        if (!activity.isFinishing()) {
            Toast.makeText(activity, "",
                    Toast.LENGTH_LONG).show();
            activity.refreshFocusStatus();
            activity.focusButton.setEnabled(true);
        }
    }

    @Override
    public void onComplete() {
        if (!activity.isFinishing()) {
            activity.refreshFocusStatus();
            activity.focusButton.setEnabled(true);
        }
    }

    @Override
    public void onUpdate(Integer result) {
        if (!activity.isFinishing()) {
            Player p = new Player();
            p.uid = activity.playerResult.playerMessages.uid;
            p.nickName = activity.playerResult.playerMessages.nickName;
            p.headImgPath = activity.playerResult.playerMessages.headImgPath;
            p.isFollow = true;
            
            // The DAO is scoped to the signed-in user's uid and is closed right after this one
            // save.
            PlayerDao dao = new PlayerDao(AppConfig.getUserInfo().uid);
            dao.save(p, false);
            dao.close();
            
            activity.isChanged = true;
            // A result of 0 toggles the status: "2" or "3" becomes "1", and any other value
            // becomes "2".
            if (result == 0) {
                if (activity.focusStatus.equals("2") || activity.focusStatus.equals("3")) {
                    activity.focusStatus = "1";
                } else {
                    activity.focusStatus = "2";
                }
                
            } else {
                // A non-zero result becomes the new status as text; for example, 3 gives "3". The
                // viewed player's foucsplayer count also goes up by one, and a focus notice is
                // sent for that player.
                activity.focusStatus = result + "";
                // foucsplayer must be non-null here, because tmp + 1 unboxes it.
                Long tmp = activity.playerResult.playerMessages.foucsplayer;
                activity.playerResult.playerMessages.foucsplayer = tmp + 1;
                MessageSender.notifyFocus(AppConfig.getUserInfo().uid,
                        AppConfig.getUserInfo().nickName,
                        AppConfig.getUserInfo().headImgPath, new Player(activity.playerResult.playerMessages));
            }
            activity.refreshFocusStatus();
            activity.focusButton.setEnabled(true);
        }
    }

}
