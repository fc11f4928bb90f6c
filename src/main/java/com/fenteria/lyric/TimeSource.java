package com.fenteria.lyric;

/** 
 * 提供播放时间，并决定是否需要更新歌词
 */
public interface TimeSource
{
	/**
	 * 当前单位是ms
	 * @param time
	 */
	boolean shouldUpdate(long time);
	
	/**
	 * Current playback position in ms, read on every tick.
	 */
	long getTime();

}
