/*
 * Grid adapter for Picture items. Each cell is a square image with a checkbox that shows
 * isChecked. Checkbox clicks go, with their position, to the OnItemClickClass given in the
 * constructor, which holds all the selection logic.
 */
package com.fenteria.mystyle.ui.photoalbum.choosepictures;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.fenteria.mystyle.R;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DipUtil;

public final class ImgsAdapter extends AbsAdapter<Picture> implements View.OnClickListener
{
    private OnItemClickClass onItemClickClass;
	/**
	 * Side of each square cell: screen width minus the DipUtil.getIntDip(4.0F) margin, split over
	 * four columns; e.g. 1080 px minus a 12 px margin gives 267 px.
	 */
	private int width = (DipUtil.getScreenWidth() - DipUtil.getIntDip(4.0F)) / 4;

    public ImgsAdapter(OnItemClickClass onItemClickClass)
    {
        this.onItemClickClass = onItemClickClass;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		if (convertView == null)
		{
			convertView = View.inflate(parent.getContext(), R.layout.imgsitem, null);

			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			// The adapter itself listens, so one listener serves every recycled cell.
			holder.checkBox.setOnClickListener(this);
			
			//设置view的高度为宽度
			ViewGroup.LayoutParams params;
			(params = holder.imageView.getLayoutParams()).width = params.height = width;
			holder.imageView.requestLayout();
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		Picture pic = getItem(position);
		holder.checkBox.setChecked(pic.isChecked);
		// The position is re-tagged on every bind because recycled views move to new rows; onClick
		// reads it back as an Integer.
		holder.checkBox.setTag(position);

		loadImage(holder.imageView, position, pic.picPath, R.drawable.icon_defaultuser);

		return convertView;
	}

	public static final class Holder
	{
		ImageView imageView;
		CheckBox checkBox;
	}
	
	public static interface OnItemClickClass
	{
		public void OnItemClick(View v, int Position, CheckBox sel);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.checkBox1)
		{
            onItemClickClass.OnItemClick(v, (Integer) v.getTag(), (CheckBox) v);
        }
	}
}
