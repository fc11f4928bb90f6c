/*
 * Supplies the three pages of a pager, a chat list, a group list and a notice list, as fragments
 * created on first request and then kept.
 */
package com.fenteria.im.adapter;

import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.fenteria.im.fragment.ImChatGroupListFragment;
import com.fenteria.im.fragment.ImChatNoticeListFragment;
import com.fenteria.im.fragment.ImChatListFragment;
import com.obtazo.library.abs.AbsFragment;

public final class ImViewPagerAdapter extends FragmentPagerAdapter {
	
	/**
	 * Caches each created fragment by its position, so repeated getItem calls for one position
	 * return the same instance.
	 */
	private final SparseArray<AbsFragment> list = new SparseArray<AbsFragment>();
	
	public ImViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public int getCount() {
		return 3;
	}
	
	@Override
	public long getItemId(int position) {
		// Each page's id is its position, 0 to 2.
		return position;
	}
	
	@Override
	public AbsFragment getItem(int position) {
		AbsFragment result = list.get(position);
		if (result == null) {
			switch (position) {
			case 0:
				result = new ImChatListFragment();
				
				break;
			case 1:
				result = new ImChatGroupListFragment();
				
				break;
			case 2:
				result = new ImChatNoticeListFragment();
				
				break;
			default:
				
				break;
			}
			
			list.put(position, result);
		}
		
		return result;
	}
	
}
