/*
 * Shows groups in sections, where each section is an entry pairing a header string with a list of
 * ImGroup. Headers show the entry key, and child rows show the group's image, name, location,
 * description and member count.
 */
package com.fenteria.im.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsExpandableListAdapter;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表适配器
 */
public class ImGroupExpandaleAdapter extends AbsExpandableListAdapter<SimpleEntry<String, ArrayList<ImGroup>>, ImGroup> {

	@Override
	public List<ImGroup> getChildList(SimpleEntry<String, ArrayList<ImGroup>> Group) {
		// The children are the entry's list itself.
		return Group.getValue();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_group_memeber_group_layout,
					parent, false);
		}
		// The header layout's root view is itself the TextView.
		TextView textView = (TextView) convertView;
		SimpleEntry<String, ArrayList<ImGroup>> groups = getGroup(groupPosition);
		textView.setText(groups.getKey());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_im_group_list, null);
			holder = new Holder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtSign = (TextView) convertView.findViewById(R.id.txtSign);
			holder.txt_count = (TextView) convertView.findViewById(R.id.txt_count);
			holder.txt_location = (TextView) convertView.findViewById(R.id.txt_location);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ImGroup imGroup = getChild(groupPosition, childPosition);
		// The child's flat row position is passed to loadImage as the row index, and the cast
		// requires the parent to be an ExpandableListView.
		long packePostion = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
		loadImage(holder.imgHead, ((ExpandableListView) parent).getFlatListPosition(packePostion), FileUtil.getMediaUrl(imGroup.head),
				R.drawable.icon_defaultuser);
		holder.txtName.setText(imGroup.name);

		// Empty fields set empty text so that a recycled row shows no stale text.
		if (!TextUtils.isEmpty(imGroup.location)) {
			holder.txt_location.setText(imGroup.location);
		} else {
			holder.txt_location.setText("");
		}
		if (!TextUtils.isEmpty(imGroup.desc)) {
			holder.txtSign.setText(imGroup.desc);
		} else {
			holder.txtSign.setText("");
		}
		// Shows current and maximum members, for example "12/50".
		holder.txt_count.setText(imGroup.numMember + "/" + imGroup.maxMember);

		return convertView;
	}

	private final class Holder {
		ImageView imgHead;
		TextView txtName;
		TextView txtSign;
		TextView txt_count;
		TextView txt_location;
	}
}
