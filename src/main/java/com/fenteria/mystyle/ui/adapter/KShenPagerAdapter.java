package com.fenteria.mystyle.ui.adapter;

import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.fenteria.mystyle.ui.fragment.KShenFragment;
import com.fenteria.mystyle.ui.fragment.KShenOrderListPagerFragment;
import com.fenteria.mystyle.ui.fragment.KShenUserInfoFragment;
import com.obtazo.library.abs.AbsFragment;

/**
 * The three pages of the K-god hub, in the order of its tabs: the K-god list ("首页"), the orders
 * ("约单"/"接单") and the user's own page ("我的"). Each page's fragment is made once, so the hub
 * can hand results and page selections to the fragment on screen. Until setShowAll(true) only the
 * first page is offered, as the other two need a logged-in user.
 */
public final class KShenPagerAdapter extends FragmentPagerAdapter {

	private final AbsFragment[] fragments = new AbsFragment[3];
	private boolean showAll;

	public KShenPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setShowAll(boolean showAll) {
		if (this.showAll != showAll) {
			this.showAll = showAll;
			notifyDataSetChanged();
		}
	}

	@Override
	public AbsFragment getItem(int position) {
		if (fragments[position] == null) {
			switch (position) {
			case 0:
				fragments[position] = new KShenFragment();
				break;
			case 1:
				fragments[position] = new KShenOrderListPagerFragment();
				break;
			default:
				fragments[position] = new KShenUserInfoFragment();
				break;
			}
		}
		return fragments[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		AbsFragment fragment = (AbsFragment) super.instantiateItem(container, position);
		fragments[position] = fragment;
		return fragment;
	}

	@Override
	public int getCount() {
		return showAll ? 3 : 1;
	}
}
