/*
 * One no-argument callback; implementers react in onLive.
 */
package com.fenteria.im.view;

public interface OnLiveListener {
	public void onLive();
}
