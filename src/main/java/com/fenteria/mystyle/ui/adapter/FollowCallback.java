/*
 * Receives the result of a follow request made from a UserListAdapter row. An update stores the
 * followed player through a PlayerDao that is opened for the current user's uid and then closed.
 * An error rolls the row's button back, unless the activity is finishing or the button now belongs
 * to another row.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;

import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.store.PlayerDao;

class FollowCallback implements com.obtazo.library.callback.DataCallback {
	final UserListAdapter adapter;
	final UserInfo user;
	final Player player;
	final int position;
	final View view;

	FollowCallback(UserListAdapter adapter, UserInfo user, Player player,
			int position, View view) {
		this.adapter = adapter;
		this.user = user;
		this.player = player;
		this.position = position;
		this.view = view;
	}

	@Override
	public void onComplete() {
	}

	public void saveFollow(Integer o) {
		PlayerDao dao = new PlayerDao(this.user.uid);
		dao.save(this.player, false);
		dao.close();
	}

	@Override
	public void onUpdate(Object result) {
		saveFollow((Integer) result);
	}

	@Override
	public void onSuccess(Object result) {
		onFollowSuccess((Integer) result);
	}

	/**
	 * 关注用户成功
	 */
	public void onFollowSuccess(Integer result) {

	}

	@Override
	public void notifyError(String message, int errorCode) {
		if (adapter.activity.isFinishing()) {
			return;
		}
		// The view's tag holds the row position it is bound to; a mismatch means the view was
		// recycled, so it is left alone.
		if (this.position == (Integer) this.view.getTag()) {
			this.view.post(new FollowResetRunnable(this));
		}
	}
}
