/*
 * Receives the follow, fan and group counts for FollowListFragment and writes them into its three
 * header TextViews when onUpdate is called; onSuccess passes the result to onCountsLoaded.
 */
package com.fenteria.im.chatlist;

import com.fenteria.mystyle.model.Player;
import com.obtazo.library.callback.DataCallback;

class FollowCountCallback implements DataCallback {

	final FollowListFragment fragment;

	FollowCountCallback(FollowListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object result) {
		onCountsLoaded((Player) result);
	}

	@Override
	public void notifyError(String msg, int code) {
	}

	@Override
	public void onComplete() {

	}
	
	public void onCountsLoaded(Player result) {
	}

	/**
	 * result must be a Player; a Player with fans 12 shows as 我的粉丝(12), and the same pattern
	 * applies to groups and focus.
	 */
	public void showCounts(Player result) {
		fragment.groupCountView.setText("我的群组(" + result.groups + ")");
		fragment.fansCountView.setText("我的粉丝(" + result.fans + ")");
		fragment.followTitle.setText("我的关注(" + result.focus + ")");
	}

	@Override
	public void onUpdate(Object result) {
		showCounts((Player) result);
	}

}
