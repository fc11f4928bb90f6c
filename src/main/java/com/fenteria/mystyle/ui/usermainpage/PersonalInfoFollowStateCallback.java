/*
 * Handles the result of a follow-state request for the player being viewed; only onUpdate acts. It
 * clears isFollow and isAllPlayer for that player in the local PlayerDao store opened under the
 * current user's uid, marks the activity changed, updates focusStatus and redraws through
 * refreshFocusStatus.
 */
package com.fenteria.mystyle.ui.usermainpage;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.ui.store.PlayerDao;
import com.obtazo.library.callback.DataCallback;

import java.util.HashMap;
import java.util.Map;

class PersonalInfoFollowStateCallback implements DataCallback<Integer> {
	final PersonalInfoActivity activity;

	PersonalInfoFollowStateCallback(PersonalInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(Integer object) {
	}

	@Override
	public void notifyError(String errorMsg, int serverError) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(Integer statuCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("isFollow", false);
		params.put("isAllPlayer", false);
		// Needs a logged-in user, since getUserInfo().uid is read directly.
		PlayerDao playerDao = new PlayerDao(AppConfig.getUserInfo().uid);
		playerDao.updateFlags(activity.playerUid, params);
		playerDao.close();

		activity.isChanged = true;
		// Code 0 toggles the status between "1" and "2". Any other code becomes the status text,
		// so 3 becomes "3", and the player's focus count drops by one.
		if (statuCode == 0) {
			if (activity.focusStatus.equals("1")) {
				activity.focusStatus = "2";
			} else {
				activity.focusStatus = "1";
			}
		} else {
			activity.focusStatus = statuCode + "";
			Long foucsplayer = activity.playerResult.playerMessages.foucsplayer;
			activity.playerResult.playerMessages.foucsplayer = activity.playerResult.playerMessages.foucsplayer - 1;
		}
		activity.refreshFocusStatus();
	}
}
