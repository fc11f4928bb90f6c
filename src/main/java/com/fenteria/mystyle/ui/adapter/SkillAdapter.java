/*
 * Shows each skill as one text label that is selected when the model's got field equals 1, reusing
 * row views through a Holder in the view tag.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.obtazo.library.abs.AbsAdapter;

public class SkillAdapter extends AbsAdapter<SKillModel>
{

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder = null;
		if (convertView == null)
		{
			holder = new Holder();
			convertView = View.inflate(parent.getContext(), R.layout.item_skill_selected2, null);
			holder.tv_selected = (TextView) convertView.findViewById(R.id.tv_selected);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		SKillModel item = getItem(position);
		// Any got value other than 1, such as 0, renders unselected. It is set on every bind so a
		// recycled row never keeps the previous skill's selection.
		holder.tv_selected.setSelected(item.got == 1);
		holder.tv_selected.setText(item.name);
		return convertView;
	}

	private class Holder
	{
		public TextView tv_selected;
	}

}
