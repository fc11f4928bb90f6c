package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.PhoneContact;
import com.obtazo.library.abs.AbsExpandableListAdapter;

import java.util.List;
import java.util.Map;

/**
 * The phone's contacts grouped by initial: a group row shows the initial, a child row a
 * contact's photo, name and number. Photos load through the adapter's image loader, which the
 * screen pauses while the list moves and resumes for the visible rows.
 */
public final class PhoneContactAdapter extends AbsExpandableListAdapter<Map.Entry<String, List<PhoneContact>>, PhoneContact> {

	@Override
	public List<PhoneContact> getChildList(Map.Entry<String, List<PhoneContact>> group) {
		return group.getValue();
	}

	public void pauseLoading() {
		cancelImageLoads();
	}

	/**
	 * Loads the photos of the rows from first to last, as flat list positions.
	 */
	public void resumeLoading(int first, int last) {
		loadRange(first, last);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_contact_group, null);
		}
		((TextView) convertView.findViewById(R.id.tv_letter)).setText(getGroup(groupPosition).getKey());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_contact, null);
			holder = new Holder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PhoneContact contact = getChildItem(groupPosition, childPosition);
		holder.nameView.setText(contact.name);
		holder.phoneView.setText(contact.phone);
		int flatPosition = ((ExpandableListView) parent).getFlatListPosition(
				ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
		loadImage(holder.avatarView, flatPosition, contact.avatar, R.drawable.icon_defaultuser);
		return convertView;
	}

	private static final class Holder {
		ImageView avatarView;
		TextView nameView, phoneView;
	}
}
