/*
 * Click handler for one row of the city list: it returns the row's city name as the "cityname"
 * extra with RESULT_OK to the adapter's activity and finishes that activity.
 */
package com.fenteria.mystyle.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CityClickListener implements View.OnClickListener {
    final CityListAdapter adapter;
    final String cityName;

    CityClickListener(final CityListAdapter listAdapter, final String city) {
        super();
        adapter = listAdapter;
        cityName = city;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent();
        intent.putExtra("cityname", cityName);
        adapter.activity.setResult(Activity.RESULT_OK, intent);
        adapter.activity.finish();
    }
}
