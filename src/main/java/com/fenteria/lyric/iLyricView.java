package com.fenteria.lyric;

import android.view.View;

/**
 * One line of lyric drawn by a LyricDrawController: the sentence it shows, its index in the
 * lyric, and the current time that sets how much of it is sung.
 */
public interface iLyricView {
	void setCurrentTime(long currentTime);

	void setSentence(Sentence sentence);

	void setLyricSize(int lyricSize);

	int getPosition();

	void setPosition(int position);

	boolean isSentenceEnd();

	boolean isSentenceEnd(Sentence sentence);

	void setScale(float scale);

	float getScale();

	LyricDrawController getDrawController();

	void setDrawOnTop(boolean isDrawOnTop);

	void setDrawWholeSentence(boolean isDrawWholeSentence);

	void setDrawSimpleSentence(boolean isDrawSimpleSentence);

	void setLyricColor(int textColor1, int strokeColor1, int textColor2, int strokeColor2);

	View getView();
}
