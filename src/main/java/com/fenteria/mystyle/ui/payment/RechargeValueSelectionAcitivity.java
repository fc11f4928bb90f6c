/*
 * Hosts a pager with two recharge pages under two tab labels and keeps the selected tab in step
 * with the visible page. onCreate hands the uid from the intent to RechargePagerAdapter before
 * attaching it and then wires the tabs. It opens page 0 for GiftTabType.GIFT and page 1 for any
 * other type, including null. Page swipes update the tabs through onPageSelected, and tab taps go
 * through TabClickListener.
 */
package com.fenteria.mystyle.ui.payment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.ui.commodity.GiftTabType;
import com.obtazo.library.widget.OverScrollViewPager;

/**
 * A activity provides a pager view, allows user to check/manage gold/diamond
 * recharge value selection.
 * 
 */
public final class RechargeValueSelectionAcitivity extends AbsBaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Indexes 0 and 1 match pager pages 0 and 1. TabClickListener reads this field and the pager
	 * field directly.
	 */
	TextView tabs[] = new TextView[2];
	OverScrollViewPager pager;

	private RechargePagerAdapter pagerAdapter;
	private GiftTabType type;

	public void setupTabs() {
		TabClickListener listener = new TabClickListener(this);
		for (TextView tab : tabs) {
			tab.setOnClickListener(listener);
		}
		pager.setOnPageChangeListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);
		tabs[0] = (TextView) findViewById(R.id.gift_tab_gift);
		tabs[1] = (TextView) findViewById(R.id.gift_tab_cash);
		tabs[0].setSelected(true);
		pager = (OverScrollViewPager) findViewById(R.id.pager);

		Bundle extra = getIntent().getExtras();
		String uid = extra.getString("uid");
		type = (GiftTabType) getIntent().getSerializableExtra("type");
		pagerAdapter = new RechargePagerAdapter(getFragmentManager());
		// Set before the adapter is attached, so pages built from it already carry the uid.
		pagerAdapter.setUid(uid);
		pager.setAdapter(pagerAdapter);
		setupTabs();

		if (type == GiftTabType.GIFT) {
			pager.setCurrentItem(0);
		} else {
			pager.setCurrentItem(1);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Fling handling is passed to the superclass only on the first page. On any other page the
		// gesture is reported as unhandled.
		if (pager.getCurrentItem() == 0) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		// NOT first page.
		return false;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabs.length; i++) {
			if (i == position) {
				tabs[i].setSelected(true);
			} else {
				tabs[i].setSelected(false);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
}
