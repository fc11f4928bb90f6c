/*
 * Shows a ranked list of works for the current ranking rule, with a search header and, when the
 * server sends top entries, an auto-scrolling pager header above the list. setRankingRule picks
 * the rule and resolves the city, from saved preferences, then the location manager, then a later
 * "location" broadcast. startTask queries with that rule and city, and onTaskComplete builds or
 * refreshes the adapter and pager. The static city is shared by every instance, and resetCity
 * refreshes the list when it changes. onResume reloads when the list is empty or stale, and the
 * pager's auto-scrolling follows resume and pause.
 */
package com.fenteria.mystyle.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;

import com.fenteria.im.view.ImSearchBotton;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.RankingRule;
import com.fenteria.mystyle.model.result.FindCompositionResult;
import com.fenteria.mystyle.task.composition_handler.FindCompositionTask;
import com.fenteria.mystyle.ui.MainSearchActivity;
import com.fenteria.mystyle.ui.adapter.MainAdapter;
import com.fenteria.mystyle.ui.adapter.MainTopViewPagerAdapter;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.abs.AbsRefreshableFragment;
import com.obtazo.library.interfaces.ListSaveInstanceStateInterface;
import com.obtazo.library.interfaces.LoadMoreable;
import com.obtazo.library.interfaces.Refreshable;
import com.obtazo.library.listener.OnLoadMoreListener;
import com.obtazo.library.listener.OnRefreshListener;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.MyLocationManager;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.PreferencesUtil;
import com.obtazo.library.widget.AutoFlingViewPager;
import com.obtazo.library.widget.ReFreshListView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

/**
 * 作品列表fragment
 */
public final class MainListFragment extends AbsRefreshableFragment
		implements OnTaskCompleteListener<FindCompositionResult>,
		OnLoadMoreListener, OnRefreshListener,
		AutoFlingViewPager.OnViewPagerScrollListener {
	private static final String CITY_KEY = "main_list_city_key";
	/**
	 * Static and public, so a city chosen in one instance is seen by all; it starts as the located
	 * province, or "北京" when location gives nothing.
	 */
	public static String city;
	static {
		city = MyLocationManager.getProvince();
		if (StringUtil.isEmpty(city))
			city = "北京";
	};

	private ReFreshListView listView;
	private MainAdapter adapter;
	private FindCompositionTask.FindCompositionRequest request;
	private FindCompositionTask task;
	private AutoFlingViewPager viewPager;
	private MainTopViewPagerAdapter pagerAdapter;
	private Parcelable saveState;
	private RankingRule rankingRule;
	private long lastRefreshTime;
	private MyReceiver receiver;
	private ImSearchBotton searchBotton;
	/**
	 * Cleared on resume and on select, and never set to true in this class.
	 */
	public boolean hasHandleViewPagerScrolled;

	@Override
	protected View getRootView(Context context) {
		listView = new ReFreshListView(context,
				getResources().getDimensionPixelSize(R.dimen.title_height));
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setBackgroundDrawable(null);
		return listView;
	}

	@Override
	protected ListSaveInstanceStateInterface getListView() {
		return listView;
	}

	public MainAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onLoadMore(LoadMoreable listView) {
	}

	@Override
	protected void init() {
		// Added as the first header, so list position 0 is the search button; onUnselect relies on
		// this when it scrolls to position 1.
		searchBotton = new ImSearchBotton(getActivity(), listView,
				MainSearchActivity.class);
		searchBotton.setHind("点此输入作品/用户名/靓号");
		listView.addHeaderView(searchBotton);
		listView.showProgress();
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(this);
	}

	private void initGallery(ArrayList<CompositionList> topList) {
		viewPager = new AutoFlingViewPager(getActivity());
		viewPager.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DipUtil
						.getScreenWidth() / 3));
		pagerAdapter = new MainTopViewPagerAdapter();
		pagerAdapter.setList(topList, false);
		viewPager.setAdapter(pagerAdapter);
		// Starting at the middle item leaves room to swipe both ways; a count of 6 starts at item
		// 3.
		viewPager.setCurrentItem(pagerAdapter.getCount() >> 1);
		viewPager.setOnViewPagerScrollListener(this);
		listView.addHeaderView(viewPager);
		viewPager.startAutoFling();
	}

	@Override
	public void onViewPagerScroll() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			saveState = savedInstanceState
					.getParcelable("listView");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("listView",
				listView.onSaveInstanceState());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when no load is running and the list has no data or was last filled more
		// than 10 * 60 * 1000 = 600000 ms (ten minutes) ago.
		if ((task == null || !task.loading)
				&& (adapter == null
						|| adapter.getList() == null
						|| adapter.getList().isEmpty() || System
							.currentTimeMillis() - lastRefreshTime > 10 * 60 * 1000))
			startTask();
		hasHandleViewPagerScrolled = false;
		if (viewPager != null) {
			viewPager.startAutoFling();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (viewPager != null) {
			viewPager.stopAutoFling();
		}
	}

	@Override
	public void onDestroy() {
		Log.i("nero", "onDestroy:" + listView + ":" + this);
		if (receiver != null) {
			try {
				// Registered on the application context, so it would outlive the fragment without
				// this; an exception, such as from an unregistered receiver, is swallowed so
				// destruction continues.
				MApplication.getInstance().unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	private void startTask() {
		// Nothing loads until setRankingRule has supplied a rule, so an early onResume or
		// pull-to-refresh does nothing.
		if (rankingRule == null)
			return;
		// One task and one request are created lazily and then reused, with the request's fields
		// overwritten before each start.
		if (task == null) {
			request = new FindCompositionTask.FindCompositionRequest();
			task = new FindCompositionTask(getActivity(), request, this);
		}
		request.ruleCode = rankingRule.ruleCode;
		// The area filter is set only for rules whose areaFlag is 1, using the shared city.
		if (rankingRule.areaFlag == 1)
			request.area = city;
		task.start();
	}

	@Override
	public void onTaskLoadMoreComplete(FindCompositionResult result) {
	}

	@Override
	public void onTaskFailed(String msg, int taskId) {
		// A failure just ends the refresh animation and progress, the same as a cancel, and keeps
		// whatever list is shown.
		onTaskCancel();
	}

	@Override
	public void onSelect() {
		hasHandleViewPagerScrolled = false;
	}

	@Override
	public void onUnselect() {
		if (listView != null && listView.getFirstVisiblePosition() == 0) {
			// Scrolls so item 1, just below the search header, sits two dips plus the status-bar
			// height from the top, which hides the search box.
			listView.setSelectionFromTop(1, DipUtil.getIntDip(2)
					+ getResources().getDimensionPixelSize(
							R.dimen.status_bar_height));
		}
	}
	
	@Override
	public void stopFling() {
		if (listView != null) {
			listView.stopFling();
		}
	}

	@Override
	public void onTaskComplete(FindCompositionResult result) {
		// A result arriving after the fragment has detached is dropped.
		if (getActivity() == null)
			return;
		lastRefreshTime = System.currentTimeMillis();
		// On the first result the pager header is added before setAdapter, so header order is
		// search button then pager.
		if (adapter == null) {
			adapter = new MainAdapter();
			adapter.setList(result.mainList, false);
			if (result.topList != null && !result.topList.isEmpty()) {
				initGallery(result.topList);
			}
			listView.setAdapter(adapter);
			// Hides the search header right after the first fill.
			onUnselect();
		} else {
			// Later results update the existing pager, add one if it is missing, or remove it when
			// no top entries come back.
			if (result.topList != null && !result.topList.isEmpty()) {
				if (viewPager == null) {
					initGallery(result.topList);
				} else {
					pagerAdapter.setList(result.topList, true);
				}
			} else if (viewPager != null) {
				listView.removeHeaderView(viewPager);
				viewPager = null;
			}
			adapter.setList(result.mainList);
		}
		listView.hideProgress();
		// The list has no paging here: hasMore is always false and onLoadMore is empty.
		listView.setHasMore(false);
		onTaskCancel();
		// Scroll state saved by onSaveInstanceState is applied once, after the first data arrives,
		// then dropped.
		if (saveState != null) {
			listView.onRestoreInstanceState(saveState);
			saveState = null;
		}
	}

	@Override
	public void onTaskCancel() {
		if (listView != null) {
			listView.refreshComplete();
			listView.hideProgress();
		}
	}

	@Override
	public void onHeaderRefresh(Refreshable refreshable) {
		startTask();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with RESULT_OK are handled.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case 2:
			// A city result is applied only for area-based rules; it is stored under CITY_KEY so a
			// later setRankingRule reads it first.
			if (rankingRule != null && rankingRule.areaFlag == 1) {
				city = data.getExtras().getString("cityname");
				PreferencesUtil.writeString(CITY_KEY, city);
				startTask();
			}
			break;
		case 12332:
			if (searchBotton != null)
				searchBotton.animateBack();
			break;
		}
	}

	public void setRankingRule(RankingRule rankingRule) {
		// A rule with the same ruleCode as the current one is ignored, so repeated selection does
		// not reset the city.
		if (this.rankingRule != null
				&& this.rankingRule.ruleCode.equals(rankingRule.ruleCode))
			return;
		this.rankingRule = rankingRule;
		if (rankingRule != null && rankingRule.areaFlag == 1) {
			String newCity = PreferencesUtil.readString(CITY_KEY, null);
			if (newCity == null) {
				newCity = MyLocationManager.getProvince();
				// With no location yet, the current city stays and a receiver waits for the
				// "location" broadcast while a new location is requested.
				if (StringUtil.isEmpty(newCity)) {
					// 暂无定位结果，等待定位广播
					newCity = city;
					if (receiver == null) {
						receiver = new MyReceiver();
						MApplication.getInstance().registerReceiver(receiver,
								new IntentFilter("location"));
					}
					MyLocationManager.requestLocation();
				}
				else
				{
					newCity = handleCityName(newCity);
				}
			}
			resetCity(newCity);
		}
	}

	// 省份名取前两个字，黑龙江、内蒙古取前三个字
	private String handleCityName(String newCity)
	{
		// Names longer than two characters are cut to their first two, or three for "黑龙江" and
		// "内蒙古": "广东省" becomes "广东" and "黑龙江省" becomes "黑龙江"; shorter names pass unchanged.
		if (newCity != null && newCity.length() > 2) {
			if (!newCity.startsWith("黑龙江")
					&& !newCity.startsWith("内蒙古"))
				newCity = newCity.substring(0, 2);
			else
				newCity = newCity.substring(0, 3);
		}
		return newCity;
	}
	
	private final class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's own extras are not read; the province is read from the location
			// manager again.
			String province = MyLocationManager.getProvince();
			if (!StringUtil.isEmpty(province))
				resetCity(handleCityName(province));
		}

	}

	private void resetCity(String newCity) {
		Log.i("nero", "newCity:" + newCity);
		// Only a real change triggers work, so repeating the same city reloads nothing.
		if (newCity != null && !newCity.equals(city)) {
			city = newCity;
			if (getActivity() != null)
				onHeaderRefresh(listView);
			// The "action_city_reset" broadcast goes out even when the fragment is detached and
			// its list is not refreshed.
			MApplication.getInstance().sendBroadcast(
					new Intent("action_city_reset"));
		}
	}

}
