/*
 * Plain holder pairing a row view with its title TextView, set and read through the accessors.
 */
package com.fenteria.im.adapter;

import android.view.View;
import android.widget.TextView;

class TitleHolder {
	private View view;
	private TextView text;

	public TitleHolder() {
	}

	public TextView getText() {
		return text;
	}

	public void setView(View view) {
		this.view = view;
	}

	public void setText(TextView text) {
		this.text = text;
	}

	public View getView() {
		return view;
	}
}
