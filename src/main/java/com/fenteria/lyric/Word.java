package com.fenteria.lyric;

/**
 * One timed word of a Sentence. Times are relative to the sentence start. LyricWord, which the
 * parsers build, is the implementation.
 */
public interface Word {
	String getContent();

	long getTimestamp();

	void setTimestamp(long timestamp);

	long getTimespan();

	long getTimeEnd();

	float getWidth();

	void setWidth(float width);

	void setIndex(int index);
}
