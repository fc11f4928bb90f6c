/*
 * Calls adapter.resizeMedia with the stored width and height just before the view's next draw,
 * then unregisters itself so this happens once.
 */
package com.fenteria.im.adapter;

import android.view.View;
import android.view.ViewTreeObserver;

class ItemPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final ChatMessageAdapter2 adapter;
	final int width;
	final int height;
	final View view;

	ItemPreDrawListener(ChatMessageAdapter2 adapter, View view, int width, int height) {
		super();
		this.adapter = adapter;
		this.view = view;
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean onPreDraw() {
		view.getViewTreeObserver().removeOnPreDrawListener(this);
		adapter.resizeMedia(view, width, height);

		// Returning true lets the current frame draw, whereas BubbleAlignPreDrawListener cancels
		// its frame.
		return true;
	}
}
