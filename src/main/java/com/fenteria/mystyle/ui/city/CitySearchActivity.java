/*
 * Searches a city list by name and returns the tapped CityModel as the "city" extra with
 * RESULT_OK. The static cities list must be assigned before a search runs, and finish clears it.
 * Each search filters the list on a pooled background thread and posts the matches back to the UI
 * thread, where an empty result hides both the list and the back button.
 */
package com.fenteria.mystyle.ui.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.im.abs.ImAbsSearchActivity;
import com.fenteria.mystyle.model.CityModel;
import com.fenteria.mystyle.ui.adapter.CitySearchAdapter;
import com.obtazo.library.manager.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市搜索
 */
public final class CitySearchActivity extends ImAbsSearchActivity {
	public static List<CityModel> cities;
	private CitySearchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		searchTitleView.setHint("城市名");
		adapter = new CitySearchAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final CityModel city = adapter.getItem(position);
		final Intent intent = new Intent();
		intent.putExtra("city", city);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onSearch(final String text) {
		listView.showProgress();
		// Snapshots the static list so that clearing cities in finish does not affect a filter
		// already running. Matching is a case-sensitive substring test.
		final List<CityModel> source = cities;
		ThreadPoolManager.cacheExecute(new Runnable() {

			@Override
			public void run() {
				final List<CityModel> list = new ArrayList<CityModel>();
				for (final CityModel city : source) {
					if (city.name.contains(text)) {
						list.add(city);
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Results that arrive after the activity has started finishing are
						// discarded.
						if (!isFinishing()) {
							// 显示
							adapter.setList(list);
							// 关闭进度条
							listView.hideProgress();
							// 没数据
							if (null == list || list.isEmpty()) {
								searchTitleView.hideBackButton();
								listView.setVisibility(View.GONE);
							} else {
								searchTitleView.slideOutBackButton();
								listView.setVisibility(View.VISIBLE);
							}
						}
					}
				});
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		cities = null;
	}
}
