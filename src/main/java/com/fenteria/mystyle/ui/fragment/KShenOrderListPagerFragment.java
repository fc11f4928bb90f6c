/*
 * Hosts two KShenOrderListFragment pages in a ViewPager with tabs: position 0 is Yue and position
 * 1 is Accept. init picks the starting tab from the user's isKGod flag. Selecting a page calls
 * onSelect on the page found by its type tag. A receiver is registered in onCreate and
 * unregistered in onDestroy. It refreshes the matching page when it receives the Yue or Accept
 * refresh action.
 */
package com.fenteria.mystyle.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.fenteria.im.abs.AbsImBroadcastReceiver;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.obtazo.library.abs.AbsFragment;
import com.obtazo.library.abs.AbsPagerAdapter;

public class KShenOrderListPagerFragment extends AbsFragment implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private TabLayout tabs;
	/**
	 * Created together with the fragment and never reassigned, so the null check in onDestroy
	 * always passes.
	 */
	private OrderReceiver orderReceiver = new OrderReceiver();

	@Override
	protected int getViewId() {
		return R.layout.layout_kgod_orderlist_new;
	}

	@Override
	protected void init() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabs = (TabLayout) findViewById(android.R.id.tabs);
		viewPager.setAdapter(new KGodOrderPagerAdapter());
		tabs.setupWithViewPager(viewPager);
		UserInfo userInfo = Constants.getUser();
		if (userInfo != null) {
			// A null or false isKGod opens tab 0 (Yue). A true isKGod opens tab 1 (Accept).
			if (userInfo.isKGod == null || userInfo.isKGod == false) {
				viewPager.setCurrentItem(0, true);
			} else {
				viewPager.setCurrentItem(1, true);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_refresh_yue_order");
		intentFilter.addAction("action_refresh_accept_order");
		getActivity().registerReceiver(orderReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		if (orderReceiver != null) {
			getActivity().unregisterReceiver(orderReceiver);
		}
		super.onDestroy();
	}

	private final class OrderReceiver extends AbsImBroadcastReceiver {

		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			// Only intents that checkError does not flag are handled.
			if (!checkError(intent)) {
				String action = intent.getAction();
				// findViewWithTag matches the enum tag set in setType. It returns null when that
				// page is not currently instantiated, and in that case the refresh is skipped.
				if (action.equals("action_refresh_yue_order")) {
					KShenOrderListFragment fragment = (KShenOrderListFragment) viewPager
							.findViewWithTag(KShenOrderListFragment.RequestType.Yue);
					if (fragment != null) {
						fragment.refresh();
					}
				} else if (action.equals("action_refresh_accept_order")) {
					KShenOrderListFragment fragment = (KShenOrderListFragment) viewPager
							.findViewWithTag(KShenOrderListFragment.RequestType.Accept);
					if (fragment != null) {
						fragment.refresh();
					}
				}
			}
		};
	}

	@Override
	protected void initListeners() {
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The page is looked up by the tag set in setType for the selected position.
		KShenOrderListFragment fragment = (KShenOrderListFragment) viewPager.findViewWithTag(position == 0
				? KShenOrderListFragment.RequestType.Yue : KShenOrderListFragment.RequestType.Accept);
		if (fragment != null) {
			fragment.onSelect();
		}
	}

	public final class KGodOrderPagerAdapter extends AbsPagerAdapter {

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each call creates a new page, and setType starts its load right away. getCount
			// limits positions to 0 and 1, so the default branch is never reached.
			KShenOrderListFragment fragment = new KShenOrderListFragment(container.getContext());
			switch (position) {
			case 0:
				fragment.setType(KShenOrderListFragment.RequestType.Yue);
				break;
			case 1:
				fragment.setType(KShenOrderListFragment.RequestType.Accept);
				break;
			default:
				break;
			}
			container.addView(fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A removed page is rebuilt by instantiateItem, and loaded again, when it is needed
			// once more.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Tab titles follow the same order as the page types in instantiateItem.
			String text = "";
			switch (position) {
			case 0:
				text = "约单";
				break;
			case 1:
				text = "接单";
				break;
			default:
				break;
			}
			return text;
		}
	}
}
