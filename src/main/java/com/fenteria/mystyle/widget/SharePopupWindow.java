package com.fenteria.mystyle.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The share panel the screens show at the bottom: a full-width popup over the screen whose
 * content holds the share buttons below the anchor view. A touch above the anchor, or outside the
 * popup, or the back key closes it.
 */
public class SharePopupWindow extends PopupWindow implements View.OnTouchListener {

	private final View anchor;

	public SharePopupWindow(Activity activity, View contentView, View anchor) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.anchor = anchor;
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		contentView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && anchor != null && event.getY() < anchor.getTop()) {
			dismiss();
			return true;
		}
		return false;
	}
}
