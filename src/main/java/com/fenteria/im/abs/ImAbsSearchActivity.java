/*
 * Base screen for IM search pages: onCreate inflates one fixed layout, starts an entry animation,
 * finds the list and the search title, then wires listeners. Subclasses inherit the list item
 * click and search callbacks through the implemented interfaces. A tap on the root view goes back,
 * which reports RESULT_OK before closing. The soft keyboard opens only when the title's animation
 * finishes on creation, and closes on pause and on finish.
 */
package com.fenteria.im.abs;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.view.OnSearchListener;
import com.fenteria.mystyle.view.SearchTitleView;
import com.obtazo.library.widget.LoadMoreOverScrollListView;

public abstract class ImAbsSearchActivity extends FenteriaActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnSearchListener {
	public static final int REQUEST_CODE = 12332; // 跳转到搜索页面
	protected LoadMoreOverScrollListView listView;
	protected SearchTitleView searchTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_search);

		overridePendingTransition(com.fenteria.lyric.R.anim.activity_show, com.fenteria.lyric.R.anim.hold); // 进入动画

		// init must run before initListeners, because the listeners are set on the views that init
		// looks up; the other order would dereference null fields.
		init();
		initListeners();
	}

	private void init() {
		listView = (LoadMoreOverScrollListView) findViewById(android.R.id.list);
		searchTitleView = (SearchTitleView) findViewById(com.fenteria.lyric.R.id.titleLay);
	}

	private void initListeners() {
		findViewById(R.id.root).setOnClickListener(this);
		listView.setOnItemClickListener(this);
		searchTitleView.setOnSearchListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.root) {
			onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		searchTitleView.hideInput();
	}

	@Override
	public void onFinishAnimation(boolean isCreate) {
		if (isCreate) {
			searchTitleView.showInput();
		}
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before super.onBackPressed, since that call finishes the
		// activity and a later result would not reach the caller.
		this.setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void finish() {
		searchTitleView.hideInput();
		super.finish();
		// Called after super.finish so that this exit animation replaces the default one.
		overridePendingTransition(com.fenteria.lyric.R.anim.activity_show, com.fenteria.lyric.R.anim.activity_hide);
	}

}
