/*
 * Renders each group member as a grid cell showing an avatar, built from the member's head path
 * with a default user icon as fallback, and the member's name. Views are recycled through a Holder
 * kept in the view tag, so the unused wealth-name label is hidden once when a cell is inflated.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.model.ImGroupMember;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;

public final class StoreChinkinGridAdapter extends AbsAdapter<ImGroupMember> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
        // Only freshly inflated cells get a new Holder, so any recycled convertView must be one
        // inflated here, because its tag is cast straight back to Holder.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(),
                    R.layout.item_group_user, null);
            holder = new Holder();
            holder.img_fans = (ImageView) convertView.findViewById(R.id.img_fans);
            holder.txt_fans_name = (TextView) convertView.findViewById(R.id.txt_fans_name);
            holder.txt_fans_wealthname = (TextView) convertView.findViewById(R.id.txt_fans_wealthname);
            holder.txt_fans_wealthname.setVisibility(View.GONE);
            
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        
        ImGroupMember entry = getItem(position);
        
        // The stored head path is turned into a media URL before loading.
        String path = FileUtil.getMediaUrl(entry.headPath);
        loadImage(holder.img_fans, position, path, R.drawable.icon_defaultuser);
        holder.txt_fans_name.setText(entry.memberName);
		return convertView;
	}
	
	public static final class Holder {
		public ImageView img_fans;
		public TextView txt_fans_name, txt_fans_wealthname;
	}
}
