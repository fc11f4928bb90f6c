/*
 * Callbacks for MySeekBar: tracking start, progress changes and tracking end.
 */
package com.obtazo.library.widget;

public interface MySeekBarListener {

	void onStartTracking(MySeekBar seekBar);
	
	void onProgressChanged(MySeekBar seekBar, int progress, boolean fromUser);
	
	void onStopTracking(MySeekBar seekBar);
}
