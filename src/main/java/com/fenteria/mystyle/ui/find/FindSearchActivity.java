/*
 * Searches players and groups with one query. A ViewPager holds the two pages of
 * ImFindSearchAdapter, and two tab buttons mirror the current page. A non-empty query starts a
 * search on both pages at once, while an empty one clears only the visible page. hideTitleBack and
 * showTitleBack track for each page whether it is empty, and the back button is hidden only when
 * both are.
 */
package com.fenteria.mystyle.ui.find;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.fenteria.im.adapter.ImFindSearchAdapter;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.view.OnSearchListener;
import com.fenteria.mystyle.view.SearchTitleView;

public final class FindSearchActivity extends FenteriaActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, OnSearchListener{
	private ViewPager viewPager;
	private View btn_player, btn_group;
	private SearchTitleView searchTitleView;
	private ImFindSearchAdapter adapter;
	/**
	 * Both flags start true. showTitleBack sets one to false and hideTitleBack sets it back to
	 * true, for type 0 (players) and type 1 (groups).
	 */
	private boolean isType0Empty = true, isType1Empty = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_search_find);

		init();
		initListeners();
	}

	private void init() {
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		btn_player = findViewById(R.id.btn_player);
		btn_group = findViewById(R.id.btn_group);
		searchTitleView = (SearchTitleView)findViewById(R.id.searchTitle);

		btn_player.setSelected(true);
		viewPager.setAdapter(adapter = new ImFindSearchAdapter());
		setTitle("搜索");
	}

	private void initListeners() {
		btn_player.setOnClickListener(this);
		btn_group.setOnClickListener(this);
		viewPager.addOnPageChangeListener(this);
		searchTitleView.setOnSearchListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_player) {
			btn_player.setSelected(true);
			btn_group.setSelected(false);
			// Setting the buttons here and in onPageSelected keeps them in step whether the page
			// changes by tap or by swipe.
			viewPager.setCurrentItem(0);
		} else if (id == R.id.btn_group) {
			btn_player.setSelected(false);
			btn_group.setSelected(true);
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	public void onFinishAnimation(boolean isCreate) {
		if (isCreate && searchTitleView != null) {
			searchTitleView.showInput();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			btn_player.setSelected(true);
			btn_group.setSelected(false);
			break;
		case 1:
			btn_player.setSelected(false);
			btn_group.setSelected(true);
			break;
		}
	}

	/**
	 * Any type other than 0 or 1 changes no flag but still leads to the both-empty check.
	 */
	public void hideTitleBack(int type) {
		switch (type) {
		case 0:
			isType0Empty = true;
			break;
		case 1:
			isType1Empty = true;
			break;
		}

		if (isType0Empty && isType1Empty) {
			searchTitleView.hideBackButton();
		}
	}

	public void showTitleBack(int type) {
		switch (type) {
		case 0:
			isType0Empty = false;
			break;
		case 1:
			isType1Empty = false;
			break;
		}
		// A single non-empty page is enough to slide the back button out.
		searchTitleView.slideOutBackButton();
	}

	@Override
	public void onSearch(String name) {
		// Clears only the current page's list, so the other page keeps its earlier results.
		if (name == null || name.isEmpty()) {
			switch (viewPager.getCurrentItem()) {
			case 0:
				adapter.listView_player.clear();
				break;
			case 1:
				adapter.listView_group.clear();
				break;
			}
		} else {
			// Both pages run the same query, so switching tabs shows results without a new search.
			adapter.listView_player.startTask(0, name);
			adapter.listView_group.startTask(0, name);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		searchTitleView.hideInput();
	}

	@Override
	public void finish() {
		// Reports RESULT_OK to any caller and hides the search input before closing.
		setResult(RESULT_OK);
		searchTitleView.hideInput();
		super.finish();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Passes the fling to the base class only on page 0; on any other page it returns false
		// without calling it.
		if (viewPager.getCurrentItem() == 0) {
			return super.onFling(e1, e2, velocityX, velocityY);
		} else {
			return false;
		}
	}
}
