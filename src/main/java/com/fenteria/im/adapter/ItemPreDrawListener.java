package com.fenteria.im.adapter;

import android.view.View;
import android.view.ViewTreeObserver;

class ItemPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final ChatMessageAdapter2 adapter;
	final int left;
	final int top;
	final View view;

	ItemPreDrawListener(ChatMessageAdapter2 adapter, View view, int left, int top) {
		super();
		this.adapter = adapter;
		this.view = view;
		this.left = left;
		this.top = top;
	}

	@Override
	public boolean onPreDraw() {
		// Removed first so the resize runs once, on the first pre-draw after layout, when the
		// view's size is known.
		view.getViewTreeObserver().removeOnPreDrawListener(this);
		adapter.resizeMedia(view, left, top);

		return true;
	}
}
