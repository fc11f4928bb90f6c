/*
 * Supplies the three pages of the chat screen: the chat list at position 0, the IM home page at 1
 * and the follow list at 2.
 */
package com.fenteria.im.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import com.fenteria.im.chatlist.ChatListFragment;
import com.fenteria.im.chatlist.FollowListFragment;
import com.fenteria.im.chatlist.ImHomeFragment;
import com.obtazo.library.abs.BaseFragment;
import com.obtazo.library.abs.BaseFragmentPagerAdapter;

public final class ChatPagerAdapter extends BaseFragmentPagerAdapter {

	public ChatPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment = null;
		switch (position) {
		// Any position outside 0 to 2 returns null; getCount limits the pager to these three.
		case 2:
			fragment = new FollowListFragment();
			break;
		case 1:
			fragment = new ImHomeFragment();
			break;
		case 0:
			fragment = new ChatListFragment();
			break;
		default:
			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public long getItemId(int position) {
		// Item ids equal positions, so each page keeps the same id because the order is fixed.
		return position;
	}

}
