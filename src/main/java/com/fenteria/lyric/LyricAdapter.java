/*
 * Builds a LyricLineView row for each LyricLine and pushes the adapter-wide settings (draw-on-top
 * flag, time, text size) onto every bound row. Setters refresh the list only when a value changes.
 * setTime only stores the time, which rows pick up the next time they are bound.
 */
package com.fenteria.lyric;

import android.view.View;
import android.view.ViewGroup;

import com.obtazo.library.abs.BaseListAdapter;

/**
 * 歌词显示的适配器
 */
public final class LyricAdapter extends BaseListAdapter<LyricLine>
{

	/** 歌词是否在图加前面 */
	private boolean drawOnTop = true;

	/** 设置文字大小 */
	private int textSize;

	private long time;

	public void setTextSize(int value)
	{
		if (textSize != value)
		{
			textSize = value;
			notifyDataSetChanged();
		}
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public void setDrawOnTop(boolean value)
	{
		if (drawOnTop != value)
		{
			drawOnTop = value;
			notifyDataSetChanged();
		}
	}

	public void setViewHeight(int value)
	{
		// Every row this adapter creates shares this one LayoutParams object, so a new height
		// reaches all rows once the list rebinds them.
		if (layoutParams.height != value)
		{
			layoutParams.height = value;
			notifyDataSetChanged();
		}
	}

	private final android.widget.AbsListView.LayoutParams layoutParams;

	public LyricAdapter()
	{
		layoutParams = new android.widget.AbsListView.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LyricLineView view;
		if (convertView == null)
		{
			view = new LyricLineView(parent.getContext());
			view.setLayoutParams(layoutParams);
		}
		else
		{
			// Recycled views can be cast because this adapter only ever creates LyricLineView
			// rows.
			view = (LyricLineView) convertView;
		}

		view.setIsDrawOnTop(drawOnTop);
		view.setSentence(getItemAt(position));
		view.setCurrentTime(time);
		view.setPosition(position);

		// A size of 0 or less leaves the row at its controller's default of 50.
		if (textSize > 0)
			view.setLyricSize(textSize);

		return view;
	}

}
