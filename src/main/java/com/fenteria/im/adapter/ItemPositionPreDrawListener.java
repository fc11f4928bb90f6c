package com.fenteria.im.adapter;

import android.view.ViewTreeObserver;

class ItemPositionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final ChatMessageAdapter2 adapter;
	final MediaItemHolder holder;
	final int position;

	ItemPositionPreDrawListener(ChatMessageAdapter2 adapter, MediaItemHolder holder, int position) {
		super();
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public boolean onPreDraw() {
		// A one-shot listener. Returning false cancels this drawing pass, so the bubble is drawn
		// after alignment.
		holder.avatarFrame.getViewTreeObserver().removeOnPreDrawListener(this);

		adapter.alignBubble(position, holder);

		return false;
	}
}
