package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

/**
 * An entry of the box's song menu: its icon and its name.
 */
public final class VodMenuItem extends BaseModel2 {
	private static final long serialVersionUID = 1L;

	private final int iconRes;
	private final String title;

	public VodMenuItem(int iconRes, String title) {
		this.iconRes = iconRes;
		this.title = title;
	}

	public int getIconRes() {
		return iconRes;
	}

	/** The icon, as the control grid names it. */
	public int getResId() {
		return iconRes;
	}

	public String getTitle() {
		return title;
	}

	/** The name, as the control grid names it. */
	public String getItemName() {
		return title;
	}
}
