/*
 * Contract the timer uses to push a lyric and playback time into a view.
 */
package com.fenteria.lyric;

import android.view.View;

/**
 * LyricView侧重于显示，而LyricDisplay侧重每行的显示
 *
 */
public interface LyricView
{
	void setLyric(Lyric lyric);
	
	View getView();
	
	void setVisibility(int value);
	
	/**
	 * 依靠当前时间设置哪一个是当前歌词
	 * 依靠当前歌词和歌词当前时间设置其它歌词的当前时间
	 * @param currentTime
	 */
	void setCurrentTime(long currentTime);
	
}
