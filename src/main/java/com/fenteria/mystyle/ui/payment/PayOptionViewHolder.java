package com.fenteria.mystyle.ui.payment;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * {@link PayOptionAdapter} 的辅助类，减少 findViewById 和 inflate 的调用.
 * 
 */
final class PayOptionViewHolder {

	/**
	 * 所在的 Adapter .
	 */
	final PayOptionAdapter adapter;

	/**
	 * 支付选项图标ImageView.
	 */
	public ImageView icon = null;

	/**
	 * 支付选项名称TextView.
	 */
	public TextView label = null;

	/**
	 * 是否已选中.
	 */
	public CheckBox checkBox = null;

	/**
	 * PayOptionAdapter.getView fills the view fields after construction and stores the holder as
	 * the row's tag.
	 */
	PayOptionViewHolder(PayOptionAdapter adapter) {
		this.adapter = adapter;
	}
}
