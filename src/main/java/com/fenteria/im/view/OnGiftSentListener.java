/*
 * Called after a gift is sent, with the gift count and the server response.
 */
package com.fenteria.im.view;

public interface OnGiftSentListener {
	public void onGiftSent(int amount, String message);
}
