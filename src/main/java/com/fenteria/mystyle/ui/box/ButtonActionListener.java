/*
 * Playback commands that ButtonBroadcastReceiver forwards from button broadcasts.
 */
package com.fenteria.mystyle.ui.box;

public interface ButtonActionListener {
	public void play();

	public void previous();

	public void next();
	
	public void pause();
	
	public void stop();
	
}
