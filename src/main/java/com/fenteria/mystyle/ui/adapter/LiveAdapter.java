/*
 * Binds hot live rooms into rows showing a cover image, room name, host nickname, online count and
 * host avatar. The cover is sized to half the screen width at a 16:9 ratio. On a 1080-pixel
 * screen, width is 540 and height 540 * 9 / 16 = 303.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.ktvbox.HotLiveModel;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DipUtil;

public class LiveAdapter extends AbsAdapter<HotLiveModel>{
	/**
	 * Shifting right by one halves the screen width.
	 */
	private int width = DipUtil.getScreenWidth() >> 1;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			convertView = View.inflate(parent.getContext(), R.layout.item_ktv_live, null);
			holder = new Holder();
			holder.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_people = (TextView) convertView.findViewById(R.id.tv_people);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.iv_user_head = (ImageView) convertView.findViewById(R.id.iv_user_head);
			// The size is set only when a row is inflated, since recycled rows keep their layout
			// params.
			ViewGroup.LayoutParams params = holder.iv_head.getLayoutParams();
			params.width = width;
			params.height = width * 9 / 16;
			holder.iv_head.requestLayout();
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		HotLiveModel model = getItem(position);
		holder.tv_head.setText(model.name);
		holder.tv_name.setText(model.nickName);
		// Appending an empty string passes text, because setText with an int would treat the count
		// as a resource id.
		holder.tv_people.setText(model.onlineCount + "");
		loadImage(holder.iv_head, position, model.frontCover, R.drawable.icon_defaultuser);
		loadImage(holder.iv_user_head, position, model.headImgPath, R.drawable.icon_defaultuser);
		return convertView;
	}
	
	private class Holder{
		public TextView tv_head;
		public ImageView iv_head;
		public TextView tv_name;
		public TextView tv_people;
		public ImageView iv_user_head;
	}
}
