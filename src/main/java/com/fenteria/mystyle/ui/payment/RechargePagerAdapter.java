/*
 * Builds the two recharge pages as RechargeValueFragment instances and passes each one the user id
 * and its balance type through arguments. Position 0 gets GOLD and position 1 gets DIAMOND. The
 * uid is copied when a page is created, so setUid must be called before the pager builds its
 * pages.
 */
package com.fenteria.mystyle.ui.payment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.obtazo.library.abs.BaseFragmentPagerAdapter;

public class RechargePagerAdapter extends BaseFragmentPagerAdapter {

	private String uid;

	public RechargePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment createFragment(int position) {
		RechargeValueFragment fragment = new RechargeValueFragment();
		Bundle args = new Bundle();
		args.putString("uid", uid);
		switch (position) {
		case 0:
			args.putSerializable("type", BalanceType.GOLD);
			break;

		case 1:
			args.putSerializable("type", BalanceType.DIAMOND);
			break;
		}
		fragment.setArguments(args);
		return fragment;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
