/*
 * List adapter over the static CityList.names array. Each row is a TextView showing one city name
 * and carrying a CityClickListener that reports that name back as the activity result.
 */
package com.fenteria.mystyle.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.CityList;

final class CityListAdapter extends BaseAdapter {
    final NativeCityActivity activity;

    CityListAdapter(final NativeCityActivity cityActivity) {
        super();
        activity = cityActivity;
    }

    @Override
    public int getCount() {
        return CityList.names.length;
    }

    @Override
    public Object getItem(final int position) {
        return CityList.names[position];
    }

    @Override
    public long getItemId(final int id) {
        // The row position serves as the id.
        return id;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        if (convertView == null) {
            // The inflated layout's root must be a TextView, since the next step casts the whole
            // row view to one.
            view = View.inflate(parent.getContext(), R.layout.native_city_item, null);
        } else {
            view = convertView;
        }
        TextView textView = (TextView) view;
        String city = CityList.names[position];
        textView.setText(city);
        // A new listener is attached on every bind because recycled rows would otherwise keep the
        // city they showed before.
        view.setOnClickListener(new CityClickListener(this, city));
        return view;
    }
}
