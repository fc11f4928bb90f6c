/*
 * Builds a two-level city picker from entries that map a group key to that group's cities; each
 * header and each city row is a single TextView. Group 0 ignores its entry and instead shows the
 * public city field, which callers set to the located city, or a fallback message when it is null.
 * Other groups show their entry key as the header. Children come straight from each entry's value
 * list.
 */
package com.fenteria.mystyle.ui.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.CityModel;
import com.obtazo.library.abs.AbsExpandableListAdapter;

import java.util.List;
import java.util.Map.Entry;

public final class CitySelectAdapter extends AbsExpandableListAdapter<Entry<String, List<CityModel>>, CityModel> {
	private int cityColor = Color.parseColor("#50fcbd");
	private int textColor = Color.parseColor("#75758a");
	public CityModel city;
	public CitySelectAdapter(List<Entry<String, List<CityModel>>> list) {
		super(list);
	}

	@Override
	public List<CityModel> getChildList(Entry<String, List<CityModel>> group) {
		return group.getValue();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView txt_name;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_singer, parent, false);
			txt_name = (TextView) convertView;
			txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txt_name.setTextColor(textColor);
			convertView.setTag(txt_name);
		} else {
			txt_name = (TextView) convertView.getTag();
		}
		// The background is reassigned on every bind in each branch because a recycled header may
		// come from a different position.
		if (groupPosition == 0) {
			txt_name.setBackgroundResource(R.drawable.selector_button);
			if(city==null){
				txt_name.setText("无法获取定位城市");
			}else{
				SpannableStringBuilder style=new SpannableStringBuilder("定位城市:"+city.name);
				// The prefix before the city name is five characters long, so the span from index
				// 5 to the end colors only the name.
				style.setSpan(new ForegroundColorSpan(cityColor),5,style.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				txt_name.setText(style);
			}
			
		} else {
			Entry<String, List<CityModel>> group = getGroup(groupPosition);
			// The hot-cities key is shown with a longer label; any other key is shown as is.
			if ("热门".equals(group.getKey())) {
				txt_name.setText("热门城市");
			} else {
				txt_name.setText(group.getKey());
			}

			if (groupPosition == 1) {
				txt_name.setBackgroundResource(R.drawable.selector_button);
			} else {
				txt_name.setBackgroundColor(Color.BLACK);
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView txt_name;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_singer, null);
			txt_name = (TextView) convertView;
			// Child text color and background are set only when a row is created, since they are
			// the same for every child.
			txt_name.setTextColor(Color.WHITE);
			txt_name.setBackgroundResource(R.drawable.selector_button);
			convertView.setTag(txt_name);
		} else {
			txt_name = (TextView) convertView.getTag();
		}
		CityModel area = getChild(groupPosition, childPosition);
		txt_name.setText(area.name);

		return convertView;
	}

}
