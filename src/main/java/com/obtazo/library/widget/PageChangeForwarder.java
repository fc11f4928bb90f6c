/*
 * Page-change listener that copies each scroll-state change into its owner's scrollState field and
 * relays all three page events to the owner's pageChangeListener when one is set.
 */
package com.obtazo.library.widget;

import android.support.v4.view.ViewPager;

class PageChangeForwarder implements ViewPager.OnPageChangeListener {

    final AutoScrollViewPager owner;

    PageChangeForwarder(AutoScrollViewPager owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Recorded before the null check, so scrollState stays current even with no outside
        // listener.
        owner.scrollState = state;

        if (owner.pageChangeListener != null) {
            owner.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (owner.pageChangeListener != null) {
            owner.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (owner.pageChangeListener != null) {
            owner.pageChangeListener.onPageSelected(position);
        }
    }

}
