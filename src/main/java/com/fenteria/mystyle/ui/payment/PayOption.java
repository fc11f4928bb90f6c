/*
 * Holds one payment choice shown by PayOptionAdapter: an icon drawable, a display name and a
 * selected flag. The icon is resolved through the owning activity's resources. setIcon therefore
 * needs the activity to be set first, and the constructor assigns it before calling setIcon.
 */
package com.fenteria.mystyle.ui.payment;

import android.graphics.drawable.Drawable;

public class PayOption {

	/**
	 * 所在的 Activity.
	 */
	final RechargeSelectBankAcitivity activity;

	/**
	 * 支付选项图标.
	 */
	private Drawable icon = null;

	/**
	 * 是否已选中.
	 */
	private boolean selected = false;

	/**
	 * 支付选项名称.
	 */
	private String name = "Unknown";

	public PayOption(RechargeSelectBankAcitivity activity, int res, String name, boolean defSelect) {
		this.activity = activity;
		setIcon(res);
		setName(name);
		setSelected(defSelect);
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(int res) {
		this.icon = activity.getResources().getDrawable(res);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(boolean select) {
		this.selected = select;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

}
