/*
 * One no-argument callback; implementers react in onSendGroupGift.
 */
package com.fenteria.im.view;

public interface OnSendGroupGiftListener {
	public void onSendGroupGift();
}
