/*
 * Lists cities by name, one TextView row per CityModel, and reuses rows through the view tag.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.CityModel;
import com.obtazo.library.abs.AbsAdapter;

import java.util.List;

public final class CitySearchAdapter extends AbsAdapter<CityModel> {
	

	public CitySearchAdapter() {
	}


	public CitySearchAdapter(List<CityModel> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txt_name;
		if (convertView == null) {
			// The item layout's root is itself the TextView, so the inflated view is cast directly
			// and stored as its own tag; the white selector background is set only once, when the
			// row is created.
			convertView = View.inflate(parent.getContext(), R.layout.item_singer, null);
			txt_name = (TextView) convertView;
			txt_name.setBackgroundResource(R.drawable.selector_button_white);
			convertView.setTag(txt_name);
		} else {
			txt_name = (TextView) convertView.getTag();
		}
		CityModel area = getItem(position);
		txt_name.setText(area.name);

		return convertView;
	}

}
