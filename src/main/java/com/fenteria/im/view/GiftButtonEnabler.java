/*
 * Runnable that, when run, re-enables the gift view's send button, skipping when no button exists.
 */
package com.fenteria.im.view;

class GiftButtonEnabler implements Runnable {

	final ImBottomGiftView giftView;
	
	GiftButtonEnabler (final ImBottomGiftView giftView) {
		this.giftView = giftView;
	}
	
	@Override
	public void run() {
		if (null != giftView.sendButton) {
			giftView.sendButton.setEnabled(true);
		}
	}

}
