/*
 * Adapts a list of ActivityEntity objects for a list view in SelectActivity, showing each entry's
 * name in the item_text view of a list_item_activity row. It keeps the list it is given, not a
 * copy, and reads that list on every call.
 */
package com.fenteria.mystyle.ui.upload;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.ActivityEntity;

import java.util.ArrayList;

final class ActivityListAdapter extends BaseAdapter {
	final SelectActivity activity;
	private ArrayList<ActivityEntity> activities;

	public ActivityListAdapter(SelectActivity activity, @SuppressWarnings("rawtypes") ArrayList list) {
		this.activity = activity;
		this.activities = list;
	}

	public ActivityEntity getActivityAt(int index) {
		return this.activities.get(index);
	}

	@Override
	public int getCount() {
		return this.activities.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getActivityAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart by position through getActivityAt.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// A row is inflated only when no recycled view is given; a reused row just gets new
			// text.
			v = activity.getLayoutInflater().inflate(R.layout.list_item_activity, null);
		}
		TextView tagView = (TextView) v.findViewById(R.id.item_text);
		ActivityEntity ent = this.getActivityAt(position);
		tagView.setText(ent.name);
		return v;
	}
}
