package com.fenteria.mystyle.ui.lyric;

/**
 * Told on each tick of the current lyric state; null clears it.
 */
public interface LyricDataListener {
	void onLyricUpdated(LyricData data);
}
