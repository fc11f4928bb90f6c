package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.obtazo.library.abs.AbsAdapter;

/**
 * K-god labels. A label shows selected when it is among the comma-separated selected tags: the
 * one current tag of the tag picker, or the ",A,B" list built up by the comment screen.
 */
public final class KShenTagAdapter extends AbsAdapter<String> {

	private String tag;
	/**
	 * Set when the labels are those of a K-god (his own tag or a review of him).
	 */
	private final boolean fromKgod;

	public KShenTagAdapter(String tag, boolean fromKgod) {
		this.tag = tag;
		this.fromKgod = fromKgod;
	}

	public KShenTagAdapter(boolean fromKgod) {
		this(null, fromKgod);
	}

	public void setTag(String tag) {
		this.tag = tag;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_kshen_tag, null);
		}
		TextView tagView = (TextView) convertView;
		String label = getItem(position);
		tagView.setText(label);
		tagView.setSelected(tag != null && ("," + tag + ",").contains("," + label + ","));
		return convertView;
	}
}
