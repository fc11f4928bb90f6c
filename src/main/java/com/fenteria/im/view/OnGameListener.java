/*
 * One no-argument callback; implementers react in onGame.
 */
package com.fenteria.im.view;

public interface OnGameListener {
	public void onGame();
}
