/*
 * Feeds an array of PayOption into a list, one row per option showing its icon, name and checkbox
 * state. Each new row gets a PayOptionViewHolder as its tag and a PayOptionClickListener. The
 * row's position is stored as the checkbox tag, so a tap can be mapped back to an option and
 * passed to the OptionClickListener set through setOnOptionClickListener.
 */
package com.fenteria.mystyle.ui.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;

public final class PayOptionAdapter extends BaseAdapter {

	/**
	 * 数据适配的数据源.
	 */
	private PayOption[] options = null;

	/**
	 * 加载内嵌在此 View 中的 View.
	 */
	private LayoutInflater inflater;

	OptionClickListener listener = null;

	public PayOptionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setOnOptionClickListener(OptionClickListener listener) {
		this.listener = listener;
	}

	public void setOptions(PayOption[] options) {
		this.options = options;
	}

	@Override
	public int getCount() {
		// With no array set yet, the list shows zero rows.
		return options == null ? 0 : options.length;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end of the array yield null instead of throwing.
		if (options != null && position < options.length) {
			return options[position];
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < options.length) {
			PayOptionViewHolder holder;
			// Only a fresh row is inflated and wired. A recycled row reuses the holder and click
			// listener stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cell_payment_option, null);
				holder = new PayOptionViewHolder(this);
				TextView label = (TextView) convertView.findViewById(R.id.payment_option_label);
				CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.payment_option_check_box);
				ImageView icon = (ImageView) convertView.findViewById(R.id.payment_option_icon);
				holder.label = label;
				holder.checkBox = checkBox;
				holder.icon = icon;
				checkBox.setTag(Integer.valueOf(position));

				convertView.setOnClickListener(new PayOptionClickListener(this));
				convertView.setTag(holder);
			} else {
				holder = (PayOptionViewHolder) convertView.getTag();
			}

			PayOption option = options[position];
			holder.icon.setImageDrawable(option.getIcon());
			holder.label.setText(option.getName());
			holder.checkBox.setChecked(option.isSelected());
			// The tag is set again on every bind because a recycled row may now show another
			// position. For example, a row built for position 0 and reused for position 2 must
			// report 2 when it is tapped.
			holder.checkBox.setTag(Integer.valueOf(position));
		}
		return convertView;
	}

}
