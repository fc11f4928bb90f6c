/*
 * A search screen with two tabs backed by a ViewPager, where one keyword query goes to both pager
 * panels at once. Tab clicks move the pager and page changes reselect the tabs, so both paths keep
 * the tab highlight in step with the current page. Two flags track whether each page counts as
 * visible. markPageHidden clears one flag and slides out the back button, while markPageVisible
 * sets one and hides the back button only once both flags are set. Finishing reports RESULT_OK and
 * hides the input before closing.
 */
package com.fenteria.im.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenteria.im.adapter.FindSearchPagerAdapter;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.view.SearchTitleView;
import com.fenteria.mystyle.view.OnSearchListener;

public final class ImFindSearchActivity extends AbsBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, OnSearchListener {

	private View firstTab, secondTab;

	private ViewPager viewPager;
	private FindSearchPagerAdapter pagerAdapter;

	private SearchTitleView searchTitle;
	/**
	 * Both flags start true, which matches the state in which the back button stays hidden.
	 */
	private boolean firstPageVisible = true;
	private boolean secondPageVisible = true;

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		firstTab = findViewById(R.id.tab_1);
		secondTab = findViewById(R.id.tab_2);
		searchTitle = (SearchTitleView) findViewById(R.id.include_search);
		firstTab.setSelected(true);
		viewPager.setAdapter(pagerAdapter = new FindSearchPagerAdapter());
	}

	private void bindListeners() {
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		viewPager.addOnPageChangeListener(this);
		searchTitle.setOnSearchListener(this);
	}

	public void markPageVisible(int page) {
		switch (page) {
		case 0:
			firstPageVisible = true;
			break;
		case 1:
			secondPageVisible = true;
			break;
		}
		// Example: after markPageHidden(0) and markPageHidden(1), calling markPageVisible(0)
		// leaves the button shown, and only markPageVisible(1) hides it again.
		if (firstPageVisible && secondPageVisible) {
			searchTitle.hideBackButton();
		}
	}

	@Override
	public void onSearch(String keywords) {
		if (keywords != null && !keywords.isEmpty()) {
			// A non-empty query goes to both panels, so switching tabs shows results for the same
			// keywords.
			pagerAdapter.getPanel(0).searchByName(0, keywords);
			pagerAdapter.getPanel(1).searchByName(0, keywords);
		} else {
			// Null or empty keywords clear only the panel on screen; the other panel keeps its
			// last results.
			pagerAdapter.getPanel(viewPager.getCurrentItem()).clearResults();
		}
	}

	@Override
	public void onActiveChanged(boolean active) {
		if (active && searchTitle != null) {
			searchTitle.showInput();
		}
	}

	public void markPageHidden(int page) {
		switch (page) {
		case 0:
			firstPageVisible = false;
			break;
		case 1:
			secondPageVisible = false;
			break;
		}
		searchTitle.slideOutBackButton();
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		searchTitle.hideInput();
		super.finish();
		overridePendingTransition(R.anim.anim_stay, R.anim.anim_exit_down);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_1:
			firstTab.setSelected(true);
			secondTab.setSelected(false);
			viewPager.setCurrentItem(0);
			break;
		case R.id.tab_2:
			firstTab.setSelected(false);
			secondTab.setSelected(true);
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the setting is already in place when the base activity
		// is created.
		setGestureEnabled(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findsearch);
		initViews();
		bindListeners();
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
			firstTab.setSelected(true);
			secondTab.setSelected(false);
			break;
		case 1:
			firstTab.setSelected(false);
			secondTab.setSelected(true);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft input whenever the screen leaves the foreground, as finish also does.
		searchTitle.hideInput();
	}
}
