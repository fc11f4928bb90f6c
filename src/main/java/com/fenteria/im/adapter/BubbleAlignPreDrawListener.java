/*
 * Aligns a media row's chat bubble just before its next draw, once the layout has sizes, and then
 * removes itself so it runs only once per registration.
 */
package com.fenteria.im.adapter;

import android.view.ViewTreeObserver;

class BubbleAlignPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final ChatMessageAdapter2 adapter;
	final MediaItemHolder holder;
	final int direction;

	BubbleAlignPreDrawListener(ChatMessageAdapter2 adapter, MediaItemHolder holder, int direction) {
		super();
		this.adapter = adapter;
		this.holder = holder;
		this.direction = direction;
	}

	@Override
	public boolean onPreDraw() {
		holder.avatarFrame.getViewTreeObserver().removeOnPreDrawListener(this);

		adapter.alignBubble(direction, holder);

		// Returning false cancels the current frame, so the row is first drawn with the bubble
		// already aligned.
		return false;
	}
}
