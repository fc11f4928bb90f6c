/*
 * Binds menu rows, each showing an icon and a title taken from a VodMenuItem. Rows are recycled
 * with a MenuViewHolder kept in the view's tag, so findViewById runs only for newly inflated rows.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.VodMenuItem;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.abs.BaseModel2;

public class VodMenuAdapter extends BaseListAdapter<BaseModel2> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.inflate_vod_menu_item,
					null);
			holder = new MenuViewHolder();
			holder.setIcon((ImageView) convertView
					.findViewById(R.id.menuIconView));
			holder.setTitle((TextView) convertView.findViewById(R.id.menuTitleView));

			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		// Every item must be a VodMenuItem; any other BaseModel2 throws ClassCastException here.
		VodMenuItem item = (VodMenuItem) getItemAt(position);
		// The icon resource is set as the view's background, not as its image source.
		holder.getIcon().setBackgroundResource(item.getIconRes());
		holder.getTitle().setText(item.getTitle());

		return convertView;
	}

}
