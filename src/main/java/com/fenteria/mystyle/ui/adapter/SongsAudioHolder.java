/*
 * Caches the views of one recorded-work row, including the expandable playback panel, plus the uid
 * last bound to it. The adapter uses that uid to drop stale mappings when the row is recycled.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtazo.library.widget.MySeekBar;

public final class SongsAudioHolder {
	public Button uploadButton;
	public Button shareButton;
	public TextView typeText;
	public ProgressBar uploadProgress;

	public TextView titleText;
	public TextView subtitleText;

	public View rowView;
	public MySeekBar seekBar;
	public View playButton;
	public TextView positionText;
	
	public TextView durationText;
	
	public View playArea;
	public String entityUid;
}
