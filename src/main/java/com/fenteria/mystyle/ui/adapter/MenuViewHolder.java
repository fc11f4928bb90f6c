/*
 * Keeps the icon and title views of one menu row in the row's tag, so VodMenuAdapter looks them up
 * only once per inflated row.
 */
package com.fenteria.mystyle.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MenuViewHolder {
	ImageView icon;

	TextView title;

	public TextView getTitle() {
		return title;
	}

	public void setIcon(ImageView icon) {
		this.icon = icon;
	}

	public void setTitle(TextView title) {
		this.title = title;
	}

	public ImageView getIcon() {
		return icon;
	}

}
