/*
 * Fetches a tag list from the server and shows it both as a pull-to-refresh list and as
 * suggestions in an auto-complete input. The activity is the fetch's DataCallback: onUpdate fills
 * both adapters, and every callback ends the refresh indicator. Pull-to-refresh calls loadTags
 * again. Picking a suggestion returns it as the "tag" result; taps on the list go to
 * TagItemClickListener. The keyboard is hidden when the screen is destroyed.
 */
package com.fenteria.mystyle.ui.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.task.composition_handler.GetTagFromServerTask;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.callback.OnRefreshListener;
import com.obtazo.library.lifecycle.RefreshableView;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

public final class SelectTagActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener,
		DataCallback<ArrayList<String>> {

	TagAdapter tagAdapter;
	private ReFreshListView refreshListView;
	private AutoCompleteTextView tagInput;

	private void initViews() {
		tagInput = (AutoCompleteTextView) findViewById(R.id.tag_input);
		refreshListView = (ReFreshListView) findViewById(R.id.listView);
		tagAdapter = new TagAdapter();
		refreshListView.setAdapter(tagAdapter);

		((TextView) findViewById(R.id.title_text)).setText("添加标签");
		// A threshold of 1 shows suggestions once a single character is typed.
		tagInput.setThreshold(1);
		tagInput.setDropDownBackgroundResource(R.drawable.list_selector_background_short);
		// dpToPxInt turns the 10 dp offset into pixels for the current screen density.
		tagInput.setDropDownVerticalOffset(DisplayUtil.dpToPxInt(10));
	}

	private void bindListeners() {
		// This activity listens only to the auto-complete dropdown, which is why onItemClick can
		// cast the parent's adapter to TagFilterAdapter.
		tagInput.setOnItemClickListener(this);
		refreshListView.setOnItemClickListener(new TagItemClickListener(this));
		refreshListView.setOnRefreshListener(this);
	}

	/**
	 * 从服务器拉去标签列表
	 */
	private void loadTags() {
		GetTagFromServerTask.GetTagRequest getTagRequest = new GetTagFromServerTask.GetTagRequest();
		// Passing this as the callback routes the response to onUpdate, notifyError and
		// onComplete.
		GetTagFromServerTask getTagFromServerTask = new GetTagFromServerTask(this, getTagRequest, this);
		getTagFromServerTask.refresh();
	}

	@Override
	public void onRefresh(RefreshableView refreshableView) {
		loadTags();
	}

	@Override
	public void notifyError(String msg, int code) {
		// Ending the refresh on error keeps the list from staying in its loading state.
		refreshListView.endRefresh();
	}

	@Override
	public void onSuccess(ArrayList<String> data) {

	}

	@Override
	public void onComplete() {
		refreshListView.endRefresh();
	}

	@Override
	public void onUpdate(ArrayList<String> data) {
		refreshListView.endRefresh();
		// An empty response leaves both adapters as they were, so earlier tags stay visible.
		if (!data.isEmpty()) {
			// A new filter adapter is built on each non-empty load, replacing the input's previous
			// suggestions.
			TagFilterAdapter adapter = new TagFilterAdapter(this, R.layout.layout_autocomplete_item, data);
			tagInput.setAdapter(adapter);
			tagAdapter.setTags(data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refresh_listview);

		initViews();
		bindListeners();
		// The first load starts in onCreate, after the listeners are bound, so its callbacks find
		// the views ready.
		loadTags();
	}

	@Override
	protected void onDestroy() {
		InputMethodManager imm = (InputMethodManager) MApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before super.onDestroy() while the input still has its window
		// token.
		imm.hideSoftInputFromWindow(tagInput.getWindowToken(), 0);
		super.onDestroy();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TagFilterAdapter adapter = (TagFilterAdapter) parent.getAdapter();
		// The chosen tag is returned under "tag" with RESULT_OK, and the screen closes.
		String item = adapter.getItemAt(position);
		Intent data = new Intent();
		data.putExtra("tag", item);
		setResult(RESULT_OK, data);
		finish();
	}
}
