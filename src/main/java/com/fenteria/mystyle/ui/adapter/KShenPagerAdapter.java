package com.fenteria.mystyle.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.fenteria.mystyle.ui.fragment.KShenFragment;
import com.fenteria.mystyle.ui.fragment.KShenOrderListPagerFragment;
import com.fenteria.mystyle.ui.fragment.KShenUserInfoFragment;

/**
 * The three pages of the K-god hub, in the order of its tabs: the K-god list ("首页"), the orders
 * ("约单"/"接单") and the user's own page ("我的").
 */
public final class KShenPagerAdapter extends FragmentPagerAdapter {

	public KShenPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new KShenFragment();
		case 1:
			return new KShenOrderListPagerFragment();
		default:
			return new KShenUserInfoFragment();
		}
	}

	@Override
	public int getCount() {
		return 3;
	}
}
