/*
 * City picker screen: it inflates the layout, sets the left button's text as the title, and fills
 * the list with a CityListAdapter built from this activity.
 */
package com.fenteria.mystyle.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;

public final class NativeCityActivity extends AbsBaseActivity {

	/** 城市列表 */
	private ListView cityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		initViews();
		initList();
	}

	private void initViews() {
		cityList = (ListView) findViewById(R.id.listView);
		// The left button view carries the screen title text.
		TextView titleText = (TextView) findViewById(R.id.leftBtn);
		titleText.setText("选择所在地");
	}

	private void initList() {
		cityList.setAdapter(new CityListAdapter(this));
	}
}
