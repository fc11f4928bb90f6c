package com.fenteria.im.activity;

import java.util.ArrayList;

import com.fenteria.mystyle.model.Player;
import com.obtazo.library.callback.DataCallback;

/**
 * Result of the search for players who are not yet friends: the players found replace the list
 * shown by {@link ImSelectFriendActivity}.
 */
class QueryNoneFriendsCallback implements DataCallback {

	final ImSelectFriendActivity activity;

	QueryNoneFriendsCallback(ImSelectFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdate(Object data) {
		activity.setPlayers((ArrayList<Player>) data);
	}

	@Override
	public void onSuccess(Object data) {
		activity.setPlayers((ArrayList<Player>) data);
	}

	@Override
	public void notifyError(String message, int code) {
		activity.notifyError(message, code);
	}

	@Override
	public void onComplete() {
	}
}
