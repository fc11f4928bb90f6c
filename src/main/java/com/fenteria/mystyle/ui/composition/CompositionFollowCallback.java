/*
 * Handles the reply to a follow request for the composition's author. An update saves the author
 * as a followed Player in the current user's PlayerDao, marks the activity changed and moves
 * focusStatus. Completion and errors both refresh the follow view and re-enable focusButton, and
 * an error also shows a toast. Every path first checks isFinishing, so a closed screen is left
 * untouched.
 */
package com.fenteria.mystyle.ui.composition;

import android.widget.Toast;

import com.fenteria.im.message.MessageSender;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.ui.store.PlayerDao;
import com.obtazo.library.callback.DataCallback;

class CompositionFollowCallback implements DataCallback<Integer> {

    private final CompositionActivity activity;

    CompositionFollowCallback(CompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Integer v) {

    }

    @Override
    public void onComplete() {
        if (!activity.isFinishing()) {
            activity.refreshFollowState();
            activity.focusButton.setEnabled(true);
        }

    }

    @Override
    public void notifyError(String msg, int type) {
        if (!activity.isFinishing()) {
            Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
            activity.refreshFollowState();
            activity.focusButton.setEnabled(true);
        }

    }

    @Override
    public void onUpdate(Integer v) {
        if (!activity.isFinishing()) {
            Player provider = new Player();
            provider.uid = activity.compositionDetail.playerMessages.uid;
            provider.nickName = activity.compositionDetail.playerMessages.nickName;
            provider.headImgPath = activity.compositionDetail.playerMessages.headImgPath;
            provider.isFollow = true;
            activity.isChanged = true;
            PlayerDao dao = new PlayerDao(AppConfig.getUserInfo().uid);
            dao.savePlayer(provider, true);
            // The DAO is opened for each reply and closed right after saving.
            dao.close();

            // A value of 0 toggles focusStatus, so "2" or "3" become "1" and anything else becomes
            // "2". Any other value is stored as the new status, increments focusCount and sends a
            // follow notice with the current user's uid, nickname and head image path.
            if (v == 0) {
                if (activity.focusStatus.equals("2") || activity.focusStatus.equals("3")) {
                    activity.focusStatus = "1";
                } else {
                    activity.focusStatus = "2";
                }

            } else {
                activity.focusStatus = "" + v;

                activity.compositionDetail.focusCount++;
                MessageSender.notifyFocus(AppConfig.getUserInfo().uid, AppConfig.getUserInfo().nickName,
                        AppConfig.getUserInfo().headImgPath, new Player(activity.compositionDetail.playerMessages));
            }
            activity.refreshFollowState();
            activity.focusButton.setEnabled(true);
        }
    }

}
