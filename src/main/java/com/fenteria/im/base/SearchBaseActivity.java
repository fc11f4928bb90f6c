/*
 * A shared base for the search screens. onCreate sets the search layout, finds the list and the
 * search title, and binds the item, search and right-button listeners, so subclasses that call
 * super.onCreate first can use listView and searchTitle. Finishing or pausing hides the soft
 * input, and finish always returns RESULT_OK.
 */
package com.fenteria.im.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.view.SearchTitleView;
import com.fenteria.mystyle.view.OnSearchListener;
import com.obtazo.library.widget.LoadMoreOverScrollListView;

public abstract class SearchBaseActivity extends AbsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnSearchListener {

	protected LoadMoreOverScrollListView listView;
	protected SearchTitleView searchTitle;

	private void initViews() {
		listView = (LoadMoreOverScrollListView) findViewById(android.R.id.list);
		searchTitle = (SearchTitleView) findViewById(R.id.include_search);
	}

	private void bindListeners() {
		findViewById(R.id.btn_right).setOnClickListener(this);
		listView.setOnItemClickListener(this);
		searchTitle.setOnSearchListener(this);
	}

	@Override
	public void onActiveChanged(boolean active) {
		// Only activation opens the input; deactivation leaves it unchanged.
		if (active) {
			searchTitle.showInput();
		}
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		searchTitle.hideInput();
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initViews();
		bindListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
		searchTitle.hideInput();
	}

}
