/*
 * Supplies a two-page pager in which every page is a new RechargeValueFragment whose argument
 * Bundle carries the uid and a balance type. Position 0 maps to GOLD and position 1 to DIAMOND.
 */
package com.fenteria.mystyle.ui.payment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;

public class RechargeValuleFramentAdapter extends FragmentPagerAdapter {

    public RechargeValuleFramentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Read inside getItem when a page is built, so setUid must run before the pager creates its
     * pages or they receive a null uid.
     */
    private String uid;

    @Override
    public Fragment getItem(int position) {
        RechargeValueFragment mFragment = new RechargeValueFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        // getCount returns 2, so only these two positions are expected; any other position would
        // get a Bundle with no type entry.
        switch (position) {
            case 0:
                bundle.putSerializable("type", BalanceType.GOLD);
                break;
            case 1:
                bundle.putSerializable("type", BalanceType.DIAMOND);
                break;
        }
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
